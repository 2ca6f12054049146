package com.velvorix.sdk.ads.common;

/**
 * Settings the adapters read when they load.
 */
public class AdConfig {
    public static String testDeviceId;
    public static boolean childDirected = false;
    /** Where the bid requests go. */
    public static String bidUrl = "https://an.facebook.com/placementbid.ortb";
}
