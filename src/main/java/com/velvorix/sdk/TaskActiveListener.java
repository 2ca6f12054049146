package com.velvorix.sdk;

import android.content.Context;

/**
 * Pays the reward of an offer whose app was installed (SDKAgent.exeActiveTaskReward).
 */
public interface TaskActiveListener {
    void onReward(Context context, int reward);
}
