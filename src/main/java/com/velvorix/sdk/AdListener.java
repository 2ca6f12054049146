package com.velvorix.sdk;

import com.velvorix.sdk.ads.model.AdBase;

/**
 * The app's view of ad events. The app overrides the five abstract methods; the others are
 * optional.
 */
public abstract class AdListener {
    public abstract void onAdLoadSucceeded(AdBase ad);

    public abstract void onAdError(AdBase ad, String msg, Exception e);

    public abstract void onAdClicked(AdBase ad);

    public abstract void onRewarded(AdBase ad);

    /** A show was asked for and no ad of that form was ready. */
    public abstract void onAdNoFound(AdBase ad);

    public void onAdStartLoad(AdBase ad) {
    }

    public void onAdShow(AdBase ad) {
    }

    public void onAdViewEnd(AdBase ad) {
    }

    public void onAdClosed(AdBase ad) {
    }
}
