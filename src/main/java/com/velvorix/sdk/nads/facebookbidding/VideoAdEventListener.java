/*
 * Passes rewarded video events to the owner's adListener, keeps the owner's ready and loading
 * flags in step, and sends the loss notice on error and the win notice on impression when the
 * owner holds that URL.
 */
package com.velvorix.sdk.nads.facebookbidding;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;
import com.velvorix.sdk.util.Log2;

class VideoAdEventListener implements RewardedVideoAdListener {
    final FbiddingVideo owner;
    VideoAdEventListener(FbiddingVideo ad)
    {
        owner = ad;
    }

    @Override
    public void onRewardedVideoCompleted() {
        // The view-end event fires on every completion; the reward event follows only when
        // rewardOnComplete is set.
        owner.adListener.onAdViewEnd(owner.adItem);

        if(owner.rewardOnComplete){
            owner.adListener.onRewarded(owner.adItem);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The win notice thread is started before adListener hears of the show.
        if (owner.winNoticeUrl != null) {
            owner.reportEvent("success");
        }
        else {
            if (Log2.isDebug()){
                Log2.logAdEvent("FbiddingVideo", "createListener", owner.adItem.name, "video", owner.adItem.page, "nurl is empty!");
            }
        }

        owner.adListener.onAdShow(owner.adItem);
    }

    @Override
    public void onRewardedVideoClosed() {
        owner.adListener.onAdClosed(owner.adItem);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Both flags are cleared before adListener is told, so isAdReady is already false then.
        owner.ready = false;
        owner.loading = false;

        if (owner.lossNoticeUrl != null) {
            // Fill in the auction loss reason code before sending the loss notice
            owner.lossNoticeUrl = owner.lossNoticeUrl.replace("${AUCTION_LOSS}", "102");
            owner.reportEvent("failed");
        }
        else {
            if (Log2.isDebug()) {
                Log2.logAdEvent("FbiddingVideo", "createListener", owner.adItem.name, "video", owner.adItem.page, "lurl is empty!");
            }
        }

        // The numeric error code is passed as the message text, with no exception.
        owner.adListener.onAdError(owner.adItem, String.valueOf(adError.getErrorCode()), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // ready alone is not enough for isAdReady, which also asks the ad object whether it is
        // loaded and still valid.
        owner.ready = true;
        owner.loading = false;

        owner.adListener.onAdLoadSucceeded(owner.adItem);
    }

    @Override
    public void onAdClicked(Ad ad) {
        owner.adListener.onAdClicked(owner.adItem);
    }
}
