package com.velvorix.sdk.nads.facebookbidding;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.velvorix.sdk.ads.model.AdBase;
import com.velvorix.sdk.nads.model.BidAdItem;
import com.velvorix.sdk.nads.manager.AdPoolManager;
import com.velvorix.sdk.nads.manager.AdSelector;
import com.velvorix.sdk.plugin.ActivityHolder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Receives the native bid result, scores the ad item with the bid price and decides whether to
 * load the ad.
 */
class NativeBidListener implements BidRequester.BidCallback {

    final FbiddingNative owner;

    NativeBidListener(FbiddingNative ad)
    {
        owner = ad;
    }

    @Override
    public void onBidResponse(String payload, String placementId, String response) {
        owner.bidPayload = payload;
        owner.placementId = placementId;

        owner.handleBidResponse(response);

        // adItem must be a BidAdItem, or this cast throws ClassCastException.
        BidAdItem item = (BidAdItem) owner.adItem;
        item.score = owner.bidPrice;

        ArrayList<BidAdItem> items = AdPoolManager.getInstance().pools.get(item.type.hashCode());
        ArrayList<BidAdItem> selectedItems = new ArrayList<>(4);
        ArrayList<AdBase> notSelectItems = new ArrayList<>(4);

        AdSelector.getInstance().select(item.type, items, selectedItems, notSelectItems);
        // A load happens only when the selector did not pick this item and, after adding and
        // sorting, it is alone or another item sorts last. In every other case the payload is not
        // used.
        if (!selectedItems.contains(item))
        {
            selectedItems.add(item);
            Collections.sort(selectedItems, AdSelector.getInstance().comparator);

            BidAdItem last = selectedItems.get(selectedItems.size() - 1);
            if (selectedItems.size() == 1 || last != item)
            {
                owner.nativeAd = new NativeAd(ActivityHolder.activity, owner.placementId);
                // The AdChoicesView of the previous ad is not reused for this one.
                owner.adChoicesView = null;
                owner.nativeAd.setAdListener(owner.createListener());
                // Loads with the payload and placement id from this callback, and caches all
                // media.
                owner.nativeAd.loadAdFromBid(payload, NativeAdBase.MediaCacheFlag.ALL);
            }
        }
    }

    @Override
    public void onBidError(Exception e) {
        // Failure clears both flags so the item is neither loading nor ready.
        owner.loading = false;
        owner.ready = false;

        owner.adListener.onAdError(owner.adItem, "facebook Native bidding handleException", e);
    }
}
