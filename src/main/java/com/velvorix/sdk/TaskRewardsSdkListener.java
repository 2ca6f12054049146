package com.velvorix.sdk;

import android.content.Context;

/**
 * Pays the reward of the follow task (SDKAgent.showOfferTask).
 */
public interface TaskRewardsSdkListener {
    void onReward(Context context, String tip, int taskReward);
}
