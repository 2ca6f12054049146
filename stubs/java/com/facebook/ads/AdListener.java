// Stand-in for Facebook Audience Network (com.facebook.ads), which loads ads only from Facebook's
// servers: an ad loads from a bid's ad markup, and reports its events later on the main looper.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
