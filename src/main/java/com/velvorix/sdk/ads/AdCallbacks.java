package com.velvorix.sdk.ads;

import android.app.Activity;

import com.velvorix.sdk.AdListener;
import com.velvorix.sdk.ads.model.AdBase;
import com.velvorix.sdk.nads.facebookbidding.FacebookInterstitialBidder;
import com.velvorix.sdk.nads.facebookbidding.FbiddingVideo;
import com.velvorix.sdk.util.Log2;

/**
 * The SDK's side of the adapters' events: the native and video adapters' adListener and the
 * bidders' notifier. Each event is logged and handed on to the app's listener; an ad that was used
 * up makes the SDK load the next one.
 */
public class AdCallbacks extends AdListener {
    /** The app's listener, set through SDKAgent.setAdListener. */
    public AdListener listener;

    private static void log(String event, AdBase ad) {
        if (Log2.isDebug()) {
            Log2.log("AdCallbacks", event, ad.name, ad.type, ad.page, "");
        }
    }

    @Override
    public void onAdStartLoad(AdBase ad) {
        log("onAdStartLoad", ad);
        if (listener != null) listener.onAdStartLoad(ad);
    }

    @Override
    public void onAdLoadSucceeded(AdBase ad) {
        log("onAdLoadSucceeded", ad);
        if (listener != null) listener.onAdLoadSucceeded(ad);
    }

    @Override
    public void onAdError(AdBase ad, String msg, Exception e) {
        Log2.log("onAdError " + ad.type + ": " + msg, e);
        if (listener != null) listener.onAdError(ad, msg, e);
    }

    @Override
    public void onAdClicked(AdBase ad) {
        log("onAdClicked", ad);
        if (listener != null) listener.onAdClicked(ad);
    }

    @Override
    public void onRewarded(AdBase ad) {
        log("onRewarded", ad);
        if (listener != null) listener.onRewarded(ad);
    }

    @Override
    public void onAdNoFound(AdBase ad) {
        log("onAdNoFound", ad);
        if (listener != null) listener.onAdNoFound(ad);
    }

    @Override
    public void onAdShow(AdBase ad) {
        log("onAdShow", ad);
        if (listener != null) listener.onAdShow(ad);
    }

    @Override
    public void onAdViewEnd(AdBase ad) {
        log("onAdViewEnd", ad);
        if (listener != null) listener.onAdViewEnd(ad);
    }

    /**
     * Only the rewarded video reports its close here; the next video then loads.
     */
    @Override
    public void onAdClosed(AdBase ad) {
        log("onAdClosed", ad);
        if (listener != null) listener.onAdClosed(ad);
        FbiddingVideo.getInstance().loadAd();
    }

    public void notifyLoad(AdBase ad) {
        onAdStartLoad(ad);
    }

    public void notifyLoaded(AdBase ad) {
        onAdLoadSucceeded(ad);
    }

    public void notifyFailed(AdBase ad, String msg, Exception e) {
        onAdError(ad, msg, e);
    }

    public void notifyError(AdBase ad) {
        log("notifyError", ad);
    }

    public void notifyClicked(AdBase ad) {
        onAdClicked(ad);
    }

    public void notifyImpression(AdBase ad) {
        onAdShow(ad);
    }

    public void notifyDismissed(AdBase ad) {
        log("notifyDismissed", ad);
        if (listener != null) listener.onAdClosed(ad);
    }

    /**
     * A full-screen ad over the activity closed: the next interstitial loads.
     */
    public static void notifyAdClosed(Activity activity) {
        Log2.log("ad closed over " + activity);
        FacebookInterstitialBidder.getInstance().load();
    }
}
