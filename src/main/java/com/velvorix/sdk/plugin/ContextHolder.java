package com.velvorix.sdk.plugin;

import android.content.Context;

/**
 * The application context, set by SDKAgent.onCreate.
 */
public class ContextHolder {
    public static Context context;
}
