/*
 * Receives the Facebook interstitial callbacks for the owner and keeps its loaded and loading
 * flags in step. A load error posts the loss notice and reports both error and failure. An
 * impression posts the win notice, and dismissal resets state and tells AdCallbacks the ad closed.
 */
package com.velvorix.sdk.nads.facebookbidding;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.velvorix.sdk.ads.AdCallbacks;
import com.velvorix.sdk.plugin.ActivityHolder;
import com.velvorix.sdk.util.Log2;

class InterstitialEventListener implements InterstitialAdListener {
    final FacebookInterstitialBidder owner;

    InterstitialEventListener(FacebookInterstitialBidder owner) {
        this.owner=owner;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }
    
    @Override
    public void onInterstitialDismissed(Ad ad) {
        owner.loaded = false;
        owner.loading = false;
        // A later response without a price then leaves price at 0 rather than this ad's value.
        owner.price = 0f;
        owner.notifier.notifyDismissed(owner.adItem);
        AdCallbacks.notifyAdClosed(ActivityHolder.activity);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        owner.loaded = false;
        owner.loading = false;
        if (owner.lossNoticeUrl != null) {
            // Written back because the notifier thread reads lossNoticeUrl when it runs.
            owner.lossNoticeUrl = owner.lossNoticeUrl.replace("${AUCTION_LOSS}", "102");
            owner.reportEvent("failed");
        }
        else if (Log2.isDebug()) {
            Log2.log("FbiddingInterstitial", "createListener", owner.adItem.name, "interstitial", owner.adItem.page
                    , "lurl is empty!");
        }
        // Listeners get notifyError first and then notifyFailed, with the error code as text.
        owner.notifier.notifyError(owner.adItem);
        owner.notifier.notifyFailed(owner.adItem, "" + adError.getErrorCode(), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        owner.loaded = true;
        owner.loading = false;
        owner.notifier.notifyLoaded(owner.adItem);
    }

    @Override
    public void onAdClicked(Ad ad) {
        owner.notifier.notifyClicked(owner.adItem);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if (owner.winNoticeUrl != null) {
            owner.reportEvent("success");
        }
        else if (Log2.isDebug()) {
            Log2.log("FbiddingInterstitial", "createListener", owner.adItem.name, "interstitial", owner.adItem.page
                    , "nurl is empty!");
        }
        // Cleared at impression, so isReady is false once the ad has been seen.
        owner.loaded = false;
        owner.notifier.notifyImpression(owner.adItem);
    }
}
