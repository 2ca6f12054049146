// Stand-in for Facebook Audience Network (com.facebook.ads), which loads ads only from Facebook's
// servers: an ad loads from a bid's ad markup, and reports its events later on the main looper.
package com.facebook.ads;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
