/*
 * Runs header bidding for a Facebook banner through one shared instance. load requests a bid from
 * BidRequester with a BannerBidCallback. The callback calls handleBidResponse to read the first
 * bid's price and notice URLs, then builds and loads the AdView, whose BannerAdListener updates
 * the flags. The package-private fields are the state these helpers share, and reportEvent sends
 * the notices on background threads.
 */
package com.velvorix.sdk.nads.facebookbidding;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.velvorix.sdk.ads.common.AdConfig;
import com.velvorix.sdk.nads.adapter.BannerBidderBase;
import com.velvorix.sdk.plugin.ActivityHolder;
import com.velvorix.sdk.util.Log2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookBannerBidder extends BannerBidderBase {
    private static FacebookBannerBidder instance = null;
    /**
     * Both URLs come from the first bid of the latest response; optString gives an empty string,
     * not null, when a key is absent.
     */
    String winNoticeUrl;
    String lossNoticeUrl;
    String placementId;
    private String appId;
    AdView adView;
    private String adId;
    /**
     * Keeps its previous value when a response has no price, and BannerBidCallback copies it to
     * the item's score.
     */
    float price = 0.0f;
    String bidPayload;
    public int loadCount = 0;
    /**
     * BannerAdListener.onAdLoaded sets this false, and load does nothing while it is false.
     */
    Boolean firstLoad = true;

    private FacebookBannerBidder() {

    }

    public static FacebookBannerBidder getInstance() {
        // Created on the first call and returned on every later one.
        if (instance == null) {
            instance = new FacebookBannerBidder();
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public String getType() {
        return "fbidding";
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void load() {
        if(firstLoad && adItem != null)
        {
            // Counted before the try, so attempts that fail below are counted as well.
            loadCount += 1;
            try {
            if (!TextUtils.isEmpty(AdConfig.testDeviceId)) {
                AdSettings.addTestDevice(AdConfig.testDeviceId);
            }
                if (AdConfig.childDirected) {
                    AdSettings.setIsChildDirected(true);
                }
                adId = adItem.adId;
                // For an adId of "123_456" appId is "123"; without an underscore indexOf gives -1,
                // substring throws, and the catch below skips notifyLoad and bid.
                appId = adId.substring(0,adId.indexOf("_"));
                notifier.notifyLoad(adItem);
                bid(ActivityHolder.activity);
            } catch (Exception e) {
                Log2.log("loadAd error", e);
            }
        }
    }

    final AdListener createAdListener() {
        // A new listener on each call, all writing to this same instance.
        return new BannerAdListener(this);
    }

    private void bid(Context context) {
        if(Log2.isDebug())
        {
            Log2.log("FbiddingBanner","bidBanner",adItem.name,"banner",adItem.page,
                    "facebookBanner bidding placementId = " + adId + " appId = " + appId);
        }
        try {
            // Only exceptions thrown while starting the request are caught here; the result comes
            // back through the callback.
            BidRequester.request(context,adId,appId,appId,3,2000,new BannerBidCallback(this));
        } catch (Exception exception) {
            Log2.log(exception);
        }
    }

    void handleBidResponse(String response) {
        if(Log2.isDebug())
        {
            Log2.log("FbiddingBanner","handleResponseData",adItem.name,"banner",adItem.page,
                    "facebookBanner bidding response = " + response);
        }
        // A null or empty response leaves the URLs and price from the previous bid in place.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing or non-array seatbid or bid key throws JSONException, which is logged
                // below and leaves the fields unchanged.
                JSONArray jsonArray = jsonObject.getJSONArray("seatbid");
                if (jsonArray != null && jsonArray.length()>0) {
                    JSONObject temp = (JSONObject) jsonArray.get(0);
                    JSONArray jsonArray2 = temp.getJSONArray("bid");
                    if (jsonArray2 != null && jsonArray2.length()>0) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(0);
                        if (jsonObject2 != null) {
                            winNoticeUrl = jsonObject2.optString("nurl");
                            lossNoticeUrl = jsonObject2.optString("lurl");
                            String priceStr = jsonObject2.optString("price");
                            if(!TextUtils.isEmpty(priceStr)){
                                price = Float.parseFloat(priceStr);
                            }
                            if(Log2.isDebug())
                            {
                                Log2.log("FbiddingBanner","handleResponseData", adItem.name, "banner",adItem.page,
                                        "nurl = " + winNoticeUrl + " lurl = " + lossNoticeUrl);
                            }
                        }
                    }
                }
            }
            catch (JSONException e) {
                Log2.log(e);
            }
        } else if(Log2.isDebug())
        {
            Log2.log("FbiddingBanner","handleResponseData", adItem.name, "banner",adItem.page,
                    "facebookBanner bidding response is empty!");
        }
    }

    final void reportEvent(String eventType) {
        // A new thread for each event keeps the network call off the caller's thread.
        new Thread(new BannerEventNotifier(this,eventType)).start();
    }
}
