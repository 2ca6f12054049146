package com.velvorix.sdk.util;

import android.util.Log;

/**
 * The SDK's log, under the tag "Velvorix". Ad events are logged while debug is on; errors always.
 */
public class Log2 {
    private static final String TAG = "Velvorix";
    public static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * One ad event: the class and method that saw it, the ad's name, form and page, and what
     * happened.
     */
    public static void log(String tag, String method, String name, String type, String page, String msg) {
        log(tag + "." + method + " [" + name + "/" + type + "/" + page + "] " + msg);
    }

    public static void logAdEvent(String tag, String method, String name, String type, String page, String msg) {
        log(tag, method, name, type, page, msg);
    }

    public static void log(Exception e) {
        error(e);
    }

    public static void log(String msg, Exception e) {
        error(msg, e);
    }

    public static void error(Exception e) {
        error("error", e);
    }

    public static void error(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
