package com.velvorix.sdk.plugin;

import android.app.Activity;

/**
 * The activity the SDK works in, set by SDKAgent.onCreate.
 */
public class ActivityHolder {
    public static Activity activity;
}
