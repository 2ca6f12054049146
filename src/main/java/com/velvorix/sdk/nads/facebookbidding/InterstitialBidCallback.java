/*
 * Handles the interstitial bid result. It records the payload and placement, has the owner parse
 * the response, and sets the owner's highestPrice from the prices seen. It creates and loads an
 * InterstitialAd from the payload only when the item's score is below that price and the pool
 * order allows it. A bid error clears the load flags and reports a failure.
 */
package com.velvorix.sdk.nads.facebookbidding;

import com.facebook.ads.InterstitialAd;
import com.velvorix.sdk.ads.model.AdBase;
import com.velvorix.sdk.nads.manager.AdPoolManager;
import com.velvorix.sdk.nads.manager.AdSelector;
import com.velvorix.sdk.nads.model.BidAdItem;
import com.velvorix.sdk.plugin.ContextHolder;

import java.util.ArrayList;
import java.util.Collections;

class InterstitialBidCallback implements BidRequester.BidCallback 
{
    final FacebookInterstitialBidder owner;

    InterstitialBidCallback(FacebookInterstitialBidder owner) {
        this.owner=owner;
    }

    @Override
    public void onBidResponse(String payload, String placementId, String response) 
    {
        // The same value is kept as bidPayload and later passed to loadAdFromBid.
        owner.bidPayload = payload;
        // This placement, not the owner's adId, is the one the InterstitialAd is created with.
        owner.placementId = placementId;
        // Must run before the price checks below, since it sets priceText and price.
        owner.handleBidResponse(response);

        BidAdItem adItem = (BidAdItem) owner.adItem;
        // Starts empty on each call, so the add below leaves only this bid's raw price text in it.
        ArrayList<String> priceList = new ArrayList<String>();
        if (priceList.size() <= 2) {
            priceList.add(owner.priceText);
            if (priceList.size() == 2) {
                for (int i = 0; i < priceList.size(); i++) {
                    Float firstPrice = Float.parseFloat(priceList.get(0));
                    Float secondPrice = Float.parseFloat(priceList.get(priceList.size() - 1));
                    if (secondPrice > firstPrice) {
                        priceList.remove(priceList.get(0));
                        owner.highestPrice = secondPrice;
                        owner.reportEvent("failed");
                    } else if (firstPrice > secondPrice) {
                        priceList.remove(priceList.get(priceList.size() - 1));
                        owner.highestPrice = firstPrice;
                        owner.reportEvent("failed");
                    } 
                    else {
                        owner.highestPrice = firstPrice;
                        owner.reportEvent("failed");
                    }
                }
            } 
            else if(priceList.size() == 1){
                // The only price so far is the highest.
                owner.highestPrice = owner.price;
            }
        }

        // Only a score below highestPrice goes on. A score of 0.8 against 1.5 reaches the pool
        // check, while 1.5 against 1.5 loads nothing and notifies no one.
        if (adItem.score < owner.highestPrice) {
            AdPoolManager poolManager = AdPoolManager.getInstance();
            {
                // Pools are keyed by the hashCode of the item's type.
                ArrayList<BidAdItem> pool = poolManager.pools.get(adItem.type.hashCode());
                ArrayList<BidAdItem> adPool = new ArrayList<>(4);
                ArrayList<AdBase> priorityPool = new ArrayList<>(4);
                // adPool, as select leaves it, is what the check below reads.
                AdSelector.getInstance().select(adItem.type, pool, adPool, priorityPool);
                // only load when this bid is alone or not sorted to the end of the pool
                if (!adPool.contains(adItem)) {
                    // The item is inserted and re-sorted with the selector's comparator. The
                    // callback stops if the item lands last behind a ready ad, and also stops if it
                    // was already selected.
                    adPool.add(adItem);
                    Collections.sort(adPool, AdSelector.getInstance().comparator);
                    if (adPool.size() > 1 && adPool.get(adPool.size() - 1) == adItem)
                        return;
                }
                else
                    return;
            }
            
            // Built from ContextHolder.context, where the banner uses ActivityHolder.activity.
            owner.interstitialAd = new InterstitialAd(ContextHolder.context, owner.placementId);
            // The listener is set before loadAdFromBid so that the load result reaches it.
            owner.interstitialAd.setAdListener(owner.createAdListener());
            owner.interstitialAd.loadAdFromBid(payload);
        }
    }

    @Override
    public void onBidError(Exception e) 
    {
        owner.loading = false;
        owner.loaded = false;
        // No notice URL is contacted on a bid error.
        owner.notifier.notifyFailed(owner.adItem, "facebook bidding handleException", e);
        
    }
}
