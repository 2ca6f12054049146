/*
 * Passes native ad events to the owner's adListener and keeps the owner's ready and loading flags
 * in step. On an error it sends the loss notice and on an impression the win notice, each only
 * when the owner holds that URL.
 */
package com.velvorix.sdk.nads.facebookbidding;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.velvorix.sdk.util.Log2;

class NativeAdEventListener implements NativeAdListener {
    final FbiddingNative owner;

    NativeAdEventListener(FbiddingNative ad)
    {
        owner = ad;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Native ad finished downloading all assets
        if (Log2.isDebug()) {
            Log2.debug("FacebookNative ad finished downloading all assets.");
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Both flags are cleared first, so isAdReady is false before the error reaches adListener.
        owner.ready = false;
        owner.loading = false;
        if (owner.lossNoticeUrl != null) {
            // Fill in the auction loss reason code before sending the loss notice
            owner.lossNoticeUrl = owner.lossNoticeUrl.replace("${AUCTION_LOSS}","102");
            owner.reportEvent("failed");
        }
        else {
            if (Log2.isDebug()){
                Log2.logAdEvent("FbiddingNative", "createListener", owner.adItem.name, "native", owner.adItem.page, "lurl is empty!");
            }
        }

        // The numeric error code is passed as the message text, with no exception.
        owner.adListener.onAdError(owner.adItem, String.valueOf(adError.getErrorCode()), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Only here does ready become true for a native ad.
        owner.loading = false;
        owner.ready = true;

        owner.adListener.onAdLoadSucceeded(owner.adItem);
    }

    @Override
    public void onAdClicked(Ad ad) {
        owner.adListener.onAdClicked(owner.adItem);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The win notice goes out on the logged impression, not when the ad loads.
        if (owner.winNoticeUrl != null) {
            owner.reportEvent("success");
        }
        else {
            if (Log2.isDebug()){
                Log2.logAdEvent("FbiddingNative", "createListener", owner.adItem.name, "native", owner.adItem.page, "nurl is empty!");
            }
        }
    }
}
