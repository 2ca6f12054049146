/*
 * Runs header bidding for a Facebook interstitial through one shared instance. load requests a bid
 * with an InterstitialBidCallback. The callback calls handleBidResponse to read the first bid's
 * price and notice URLs and may then create and load the InterstitialAd. InterstitialEventListener
 * tracks the outcome and show displays the ad. highestPrice and priceText hold state for the
 * callback's price check.
 */
package com.velvorix.sdk.nads.facebookbidding;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.velvorix.sdk.ads.common.AdConfig;
import com.velvorix.sdk.nads.adapter.InterstitialBidderBase;
import com.velvorix.sdk.plugin.ActivityHolder;
import com.velvorix.sdk.util.Log2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookInterstitialBidder extends InterstitialBidderBase {
    private static FacebookInterstitialBidder instance = null;
    /**
     * Stays null until the callback decides to load, so show does nothing before that.
     */
    InterstitialAd interstitialAd;
    String winNoticeUrl;
    String lossNoticeUrl;
    float price = 0.0f;
    String bidPayload;
    String placementId;
    private String appId;
    private String adId;
    /**
     * The raw price text, overwritten on every parsed bid even when empty.
     */
    String priceText;
    public int loadCount = 0;
    /**
     * Set by InterstitialBidCallback and compared there with the item's score.
     */
    float highestPrice = 0f;

    public static FacebookInterstitialBidder getInstance() {
        if (instance == null) {
            instance = new FacebookInterstitialBidder();
        }
        return instance;
    }

    @Override
    public void load() {
        // There is no guard here, unlike the banner bidder: every call bids again, and adItem must
        // already be set because this line runs outside the try.
        adId = this.adItem.adId;
        loadCount += 1;
        try {
            if (!TextUtils.isEmpty(AdConfig.testDeviceId)) {
                AdSettings.addTestDevice(AdConfig.testDeviceId);
            }
            if (AdConfig.childDirected) {
                AdSettings.setIsChildDirected(true);
            }
            // Same split as the banner: "123_456" gives "123". An adId without an underscore
            // throws and is logged below, which skips notifyLoad and bid.
            appId = adId.substring(0,adId.indexOf("_"));
            notifier.notifyLoad(adItem);
            bid(ActivityHolder.activity);
        } catch (Exception exception) {
            Log2.log("loadAd error", exception);
        }
    }

    @Override
    public boolean isReady() {
        // The listener clears this on impression, dismissal and error.
        return loaded;
    }

    @Override
    public String getType() {
        return "fbidding";
    }

    final InterstitialAdListener createAdListener() {
        // A new listener on each call, all writing to this same instance.
        return new InterstitialEventListener(this);
    }

    private void bid(Context context) {
        if(Log2.isDebug())
        {
            Log2.log("FbiddingInterstitial","bidInterstitial",adItem.name,"interstitial",adItem.page,"facebook bidding placementId = " + adId +" appId = " + appId );
        }
        try {
            // Failures while starting the request are logged here; the bid result arrives in
            // InterstitialBidCallback.
            BidRequester.request(context,adId,appId,appId,1,2000,new InterstitialBidCallback(this));
        } catch (Exception exception) {
            Log2.log(exception);
        }
    }

    final void handleBidResponse(String response) {
        if(Log2.isDebug())
        {
            Log2.log("FbiddingInterstitial","handleResponseData",adItem.name,"interstitial",adItem.page,
                    "facebook bidding response = " + response);
        }
        // A null or empty response keeps the previous URLs, price and priceText.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("seatbid");
                if (jsonArray != null && jsonArray.length()>0) {
                    JSONObject temp = (JSONObject) jsonArray.get(0);
                    JSONArray jsonArray2 = temp.getJSONArray("bid");
                    if (jsonArray2 != null && jsonArray2.length()>0) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(0);
                        if (jsonObject2 != null) {
                            winNoticeUrl = jsonObject2.optString("nurl");
                            lossNoticeUrl = jsonObject2.optString("lurl");
                            priceText = jsonObject2.optString("price");
                            // A missing price sets priceText to "" but leaves price at its old
                            // value, or at 0 after a dismissal.
                            if(!TextUtils.isEmpty(priceText)){
                                price = Float.parseFloat(priceText);
                            }
                            if(Log2.isDebug())
                            {
                                Log2.log("FbiddingInterstitial","handleResponseData", adItem.name, "interstitial",adItem.page,
                                        "nurl = " + winNoticeUrl + " lurl = " + lossNoticeUrl);
                            }
                        }
                    }
                }
            }
            catch (JSONException e) {
                Log2.log(e);
            }
        } 
        else if(Log2.isDebug())
        {
            Log2.log("FbiddingInterstitial","handleResponseData", adItem.name, "interstitial",adItem.page,
                    "facebook bidding response is empty!");
        }
    }

    final void reportEvent(String eventType) {
        // One thread per notice, so the GET never blocks the caller.
        new Thread(new InterstitialEventNotifier(this,eventType)).start();
    }

    @Override
    public void show(String page) {
                try {
                    if (interstitialAd != null) {
                        // The page is stored before showing, so later callbacks that pass adItem
                        // carry this page.
                        adItem.page = page;
                        interstitialAd.show();
                    }
                } catch (Exception exception) {
                    // A show failure is only logged; the loaded flag is left as it was.
                    Log2.log("show error", exception);
                }
    }
}
