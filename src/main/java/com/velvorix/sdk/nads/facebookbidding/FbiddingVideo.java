/*
 * Fetches a bid for a rewarded video, loads the video from the bid payload and shows it on
 * request. loadAd makes the shared event listener once, takes the app id from the ad id and calls
 * bidVideo; VideoBidListener receives the result, runs handleBidResponse to read the price and
 * notice URLs, and may create a RewardedVideoAd using that listener. VideoAdEventListener updates
 * the ready and loading flags and sends notices through reportEvent. getInstance hands out one
 * lazily created object.
 */
package com.velvorix.sdk.nads.facebookbidding;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.velvorix.sdk.util.Log2;
import com.velvorix.sdk.ads.common.AdConfig;
import com.velvorix.sdk.nads.adapter.BaseRewardedAd;
import com.velvorix.sdk.plugin.ActivityHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbiddingVideo extends BaseRewardedAd {
    /**
     * Created on the first loadAd and reused for every RewardedVideoAd that VideoBidListener
     * creates afterwards.
     */
    RewardedVideoAdListener videoAdListener;
    RewardedVideoAd rewardedVideoAd = null;

    private String appId;
    private String adId;

    String placementId;
    String bidPayload;
    /**
     * Price of the first bid in the last parsed response; a response without a price keeps the
     * previous value, 0 at first.
     */
    float bidPrice = 0;
    String winNoticeUrl, lossNoticeUrl;

    public int loadCount = 0;
    private static FbiddingVideo instance = null;
    private FbiddingVideo()
    {}

    public static FbiddingVideo getInstance(){
        if(instance == null)
        {
            instance = new FbiddingVideo();
        }
        return instance;
    }

    @Override
    public void loadAd() {
        try {
            adId = adItem.adId;
            loadCount++;
            // The listener must exist before the bid request, because VideoBidListener attaches it
            // to the new ad.
            if(videoAdListener == null) {
                videoAdListener = createListener();
            }

            if(!TextUtils.isEmpty(AdConfig.testDeviceId)) {
                AdSettings.addTestDevice(AdConfig.testDeviceId);
            }

            if (AdConfig.childDirected) {
                AdSettings.setIsChildDirected(true);
            }

            // The app id is the part of the ad id before the first underscore
            int spIndex = adId.indexOf("_");
            // For "123_456" this gives "123"; without an underscore substring throws and the catch
            // below only logs it, so no bid is requested.
            appId = adId.substring(0, spIndex);
            adListener.onAdStartLoad(adItem);

            bidVideo(ActivityHolder.activity);

        }catch (Exception e){
            Log2.error("loadAd error", e);
        }
    }

    private RewardedVideoAdListener createListener() {
        return new VideoAdEventListener(this);
    }

    private void bidVideo(Context context)
    {
        if (Log2.isDebug()){
            Log2.logAdEvent("FbiddingVideo", "bidVideo", adItem.name, "video", adItem.page, "facebook bidding placementId = " + adId + " appId = " + appId);
        }

        try {
            // Same request as the native ad except 4 in place of 2; the result arrives in
            // VideoBidListener.
            BidRequester.request(context, adId, appId, appId, 4, 2000, new VideoBidListener(this));
        }
        catch (Exception e){
            Log2.error(e);
        }
    }

    /**
     * Reads only the first bid of the first seatbid; a missing array throws a JSONException, which
     * is logged and leaves earlier values in place.
     */
    final void handleBidResponse(String response) {
        if (Log2.isDebug()){
            Log2.logAdEvent("FbiddingVideo", "handleResponseData", adItem.name, "video", adItem.page, "facebook bidding response = " + response);
        }

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jObject = new JSONObject(response);
                JSONArray seatbids = jObject.getJSONArray("seatbid");

                if (seatbids != null && seatbids.length() > 0)
                {
                    JSONArray bids = ((JSONObject)seatbids.get(0)).getJSONArray("bid");
                    if (bids != null && bids.length() > 0)
                    {
                        JSONObject bid = bids.getJSONObject(0);
                        if (bid != null) {
                            winNoticeUrl = bid.optString("nurl");
                            lossNoticeUrl = bid.optString("lurl");

                            String priceStr = bid.optString("price");
                            if (!TextUtils.isEmpty(priceStr)) {
                                bidPrice = Float.parseFloat(priceStr);
                            }

                            if (Log2.isDebug()){
                                Log2.logAdEvent("FbiddingVideo", "handleResponseData", adItem.name, "video", adItem.page, "nurl = "+ winNoticeUrl + " lurl = " + lossNoticeUrl);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Log2.error(e);
            }
        }
        else {
            if (Log2.isDebug()){
                Log2.logAdEvent("FbiddingVideo", "handleResponseData", adItem.name, "video", adItem.page, "facebook bidding response is empty!");
            }
        }
    }

    @Override
    public boolean isAdReady() {
        // ready counts only while the current ad object is loaded and not invalidated; otherwise
        // the result is false whatever ready holds.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()? ready : false;
    }

    // Calls the win or loss notice URL on a background thread
    final void reportEvent(String eventType)
    {
        new Thread(new VideoBeaconSender(this, eventType)).start();
    }

    @Override
    public String getName() {
        return "fbidding";
    }

    @Override
    public void showAd(String page) {
        try {
            // ready is cleared before the null check, so a call with no ad still drops the ready
            // state, and the page is stored only once show() has returned.
            ready = false;
            if (rewardedVideoAd != null){
                rewardedVideoAd.show();
                adItem.page = page;
            }
        }catch (Exception e){
            Log2.error("show error", e);
        }
    }
}
