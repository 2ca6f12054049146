/*
 * Receives the bid result for the rewarded video, scores the ad item by its bid price and decides,
 * by running the pool's selector, whether to load the video from the bid payload. A bid error
 * clears the owner's flags and reports to adListener.
 */
package com.velvorix.sdk.nads.facebookbidding;

import com.facebook.ads.RewardedVideoAd;
import com.velvorix.sdk.ads.model.AdBase;
import com.velvorix.sdk.nads.model.BidAdItem;
import com.velvorix.sdk.nads.manager.AdPoolManager;
import com.velvorix.sdk.nads.manager.AdSelector;
import com.velvorix.sdk.plugin.ActivityHolder;

import java.util.ArrayList;
import java.util.Collections;

class VideoBidListener implements BidRequester.BidCallback {
    final FbiddingVideo owner;

    VideoBidListener(FbiddingVideo video)
    {
        owner = video;
    }

    @Override
    public void onBidResponse(String payload, String placementId, String response)
    {
        // Payload and placement are stored before parsing so the owner keeps them even when the
        // response has no usable bid.
        owner.bidPayload = payload;
        owner.placementId = placementId;

        owner.handleBidResponse(response);

        BidAdItem item = (BidAdItem) owner.adItem;
        // The score is the price just parsed, or the previous price when the response had none.
        item.score = owner.bidPrice;

        // Pools are keyed by the hash code of the item's type, and all items of that type are
        // passed to the selector.
        ArrayList<BidAdItem> items = AdPoolManager.getInstance().pools.get(item.type.hashCode());
        ArrayList<BidAdItem> selectedItems = new ArrayList<>(4);
        ArrayList<AdBase> notSelectItems = new ArrayList<>(4);

        // select fills selectedItems and notSelectItems from the pool; only selectedItems is read
        // afterwards.
        AdSelector.getInstance().select(item.type, items, selectedItems, notSelectItems);

        // A load happens only when the selector skipped this item and, after sorting, it is alone
        // or another item sorts last.
        if (!selectedItems.contains(item))
        {
            // If the selector picked only A, the list becomes A and this item in comparator order;
            // the video loads when A sorts last and not when this item does.
            selectedItems.add(item);
            Collections.sort(selectedItems, AdSelector.getInstance().comparator);

            BidAdItem last = selectedItems.get(selectedItems.size() - 1);
            // A size of 1 means the selector picked nothing, so this item is alone and loads.
            if (selectedItems.size() == 1 || last != item)
            {
                owner.rewardedVideoAd = new RewardedVideoAd(ActivityHolder.activity, owner.placementId);
                // Each new ad object reuses the listener that loadAd created, so events from every
                // load reach the same owner.
                owner.rewardedVideoAd.setAdListener(owner.videoAdListener);
                owner.rewardedVideoAd.loadAdFromBid(payload);
            }
        }
    }

    @Override
    public void onBidError(Exception e)
    {
        // Both flags are cleared so isAdReady stays false after a failed bid.
        owner.loading = false;
        owner.ready = false;

        owner.adListener.onAdError(owner.adItem, "facebook video bidding handleException", e);
    }
}
