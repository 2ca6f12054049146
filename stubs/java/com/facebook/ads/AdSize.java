// Stand-in for Facebook Audience Network (com.facebook.ads), which loads ads only from Facebook's
// servers: an ad loads from a bid's ad markup, and reports its events later on the main looper.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();

    private AdSize() {
    }
}
