package com.velvorix.sdk.ads.common;

/**
 * Banner sizes. density is the screen's, set by SDKAgent.onCreate; adSize is the unit that
 * banners take when AdPoolManager.sizeMode is not 0.
 */
public enum AdSize {
    ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728;

    public static float density = 1f;
    public static AdSize adSize = ADSIZE_UNIT_320;
}
