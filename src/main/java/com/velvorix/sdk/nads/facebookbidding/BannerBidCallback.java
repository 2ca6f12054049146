package com.velvorix.sdk.nads.facebookbidding;

import android.view.Gravity;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.velvorix.sdk.ads.model.AdBase;
import com.velvorix.sdk.nads.manager.AdPoolManager;
import com.velvorix.sdk.nads.manager.AdSelector;
import com.velvorix.sdk.nads.model.BidAdItem;
import com.velvorix.sdk.plugin.ActivityHolder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Handles the bid result. It stores the price as the item's score and builds and loads the AdView
 * unless this item ranks last behind a ready ad in its pool.
 */
class BannerBidCallback implements BidRequester.BidCallback 
{
    final FacebookBannerBidder owner;

    BannerBidCallback(FacebookBannerBidder owner) {
        this.owner=owner;
    }

    @Override
    public void onBidResponse(String payload, String placementId, String response) 
    {
        // The same value is kept as bidPayload and later passed to loadAdFromBid.
        owner.bidPayload = payload;
        owner.placementId = placementId;
        owner.handleBidResponse(response);

        BidAdItem adItem = (BidAdItem) owner.adItem;
        // The score is set before ranking so the comparator sees this bid. If the response held no
        // price, the previous price (initially 0) is used.
        adItem.score = owner.price;
        AdPoolManager poolManager = AdPoolManager.getInstance();
        {
            ArrayList<BidAdItem> pool = poolManager.pools.get(adItem.type.hashCode());
            ArrayList<BidAdItem> adPool = new ArrayList<>(4);
            ArrayList<AdBase> priorityPool = new ArrayList<>(4);
            // select fills adPool and priorityPool from this type's pool.
            AdSelector.getInstance().select(adItem.type, pool, adPool, priorityPool);
            // only load when this bid is alone or not sorted to the end of the pool
            if (!adPool.contains(adItem)) {
                // The item is inserted and re-sorted with the selector's comparator. The callback
                // stops if the item lands last behind a ready ad, and also stops if it was already
                // selected.
                adPool.add(adItem);
                Collections.sort(adPool, AdSelector.getInstance().comparator);
                if (adPool.size() > 1 && adPool.get(adPool.size() - 1) == adItem)
                    return;
            }
            else
                return;
        }

        // sizeMode 0 uses a fixed 320x50 dp box scaled by density, e.g. density 2.0 gives 640x100
        // px. Other modes fill the parent's width and take their height from adSize.
        if (AdPoolManager.sizeMode == 0) {
            owner.adView = new AdView(ActivityHolder.activity, owner.placementId, AdSize.BANNER_HEIGHT_50);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int)(320 * com.velvorix.sdk.ads.common.AdSize.density), (int)(50 * com.velvorix.sdk.ads.common.AdSize.density));
            owner.adView.setLayoutParams(layoutParams);
        }
        else {
            switch (com.velvorix.sdk.ads.common.AdSize.adSize) {
                case ADSIZE_UNIT_468: {
                    owner.adView = new AdView(ActivityHolder.activity, owner.placementId, AdSize.BANNER_HEIGHT_50);
                    // The 468 unit keeps the 50-high ad size inside a 60 dp container.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(60 * com.velvorix.sdk.ads.common.AdSize.density));
                    owner.adView.setLayoutParams(layoutParams);
                }break;
                case ADSIZE_UNIT_728: {
                    owner.adView = new AdView(ActivityHolder.activity, owner.placementId, AdSize.BANNER_HEIGHT_90);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(90 * com.velvorix.sdk.ads.common.AdSize.density));
                    owner.adView.setLayoutParams(layoutParams);
                }break;
                default: {
                    owner.adView = new AdView(ActivityHolder.activity, owner.placementId, AdSize.BANNER_HEIGHT_50);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(50 * com.velvorix.sdk.ads.common.AdSize.density));
                    owner.adView.setLayoutParams(layoutParams);
                }break;
            }
        }

        owner.adView.setGravity(Gravity.BOTTOM);//底部摆放
        // The listener is attached before loading so no callback is missed.
        owner.adView.setAdListener(owner.createAdListener());
        owner.adView.loadAdFromBid(payload);
    }

    @Override
    public void onBidError(Exception e) 
    {
        // Both flags are cleared before the failure is reported.
        owner.loading=false;
        owner.loaded=false;
        owner.notifier.notifyFailed(owner.adItem, "facebook Banner bidding handleException", e);
    }
}
