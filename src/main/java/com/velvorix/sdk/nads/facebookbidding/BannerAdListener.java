/*
 * Receives the Facebook AdView callbacks for the banner bidder and keeps its loaded, loading and
 * firstLoad flags in step. It forwards load, failure and click to the notifier. A failed load
 * posts the loss notice and an impression posts the win notice, both through the owner's
 * reportEvent.
 */
package com.velvorix.sdk.nads.facebookbidding;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.velvorix.sdk.util.Log2;

class BannerAdListener implements AdListener {
    final FacebookBannerBidder owner;

    BannerAdListener(FacebookBannerBidder owner) {
        this.owner=owner;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        owner.loaded = false;
        owner.loading = false;
        if (owner.lossNoticeUrl != null) {
            // The filled URL is written back to the field because the notifier thread reads
            // lossNoticeUrl when it runs.
            owner.lossNoticeUrl = owner.lossNoticeUrl.replace("${AUCTION_LOSS}", "102");
            owner.reportEvent("failed");
        }
        else if (Log2.isDebug()) {
            Log2.log("FbiddingBanner", "createListener", owner.adItem.name, "banner", owner.adItem.page
                    , "lurl is empty!");
        }

        owner.notifier.notifyFailed(owner.adItem, String.valueOf(adError.getErrorCode()), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        owner.loaded = true;
        // With firstLoad false, FacebookBannerBidder.load returns without bidding again.
        owner.firstLoad = false;
        owner.loading = false;

          owner.notifier.notifyLoaded(owner.adItem);
    }

    @Override
    public void onAdClicked(Ad ad) {
        owner.notifier.notifyClicked(owner.adItem);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The win notice goes out at impression, not at load.
        if (owner.winNoticeUrl != null) {
            owner.reportEvent("success");
        }
        else if (Log2.isDebug()) {
            Log2.log("FbiddingBanner", "createListener", owner.adItem.name, "banner", owner.adItem.page
                    , "nurl is empty!");
        }
    }
}
