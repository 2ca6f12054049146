/*
 * Fetches a bid for a native ad, loads the ad from the bid payload and lays it out in the host
 * container. loadAd takes the app id from the ad id and calls bidNative, whose result arrives in
 * NativeBidListener. That listener stores the payload and placement, runs handleBidResponse to
 * read the price and notice URLs, and may create a NativeAd that reports through the listener from
 * createListener. bindView then inflates the layout and registers the loaded ad for clicks and
 * impressions, while reportEvent sends the win or loss notice. getInstance hands out one lazily
 * created object whose ready and loading flags the listeners update.
 */
package com.velvorix.sdk.nads.facebookbidding;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.velvorix.sdk.R;
import com.velvorix.sdk.util.Log2;
import com.velvorix.sdk.ads.common.AdConfig;
import com.velvorix.sdk.nads.adapter.BaseNativeAd;
import com.velvorix.sdk.plugin.ActivityHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbiddingNative extends BaseNativeAd {

    /**
     * Replaced by NativeBidListener each time it loads from a bid; bindView returns early while it
     * is null.
     */
    NativeAd nativeAd;

    private String appId;
    private String adId;
    /**
     * Built lazily by bindView and set back to null by NativeBidListener whenever a new NativeAd
     * is created.
     */
    AdChoicesView adChoicesView;

    /**
     * Set by NativeBidListener from the latest bid response, before that response is parsed.
     */
    String placementId;
    String bidPayload;
    /**
     * Price of the first bid in the last parsed response, copied into the item's score; a response
     * without a price leaves the previous value, 0 at first.
     */
    float bidPrice = 0;
    /**
     * Read from the first bid's nurl and lurl; optString gives an empty string, not null, for an
     * absent key, so these are null only until a bid is parsed.
     */
    String winNoticeUrl, lossNoticeUrl;
    /**
     * Counts every loadAd call, including calls that end in the catch below.
     */
    public int loadCount = 0;

    private static FbiddingNative instance = null;
    private FbiddingNative()
    {}

    /**
     * Creates the object on the first call and returns that same object afterwards; the private
     * constructor leaves this as the only way to get one.
     */
    public static FbiddingNative getInstance(){
        if(instance == null) {
            instance = new FbiddingNative();
        }
        return instance;
    }

    @Override
    public void loadAd() {
        try {
            // The ad id is read afresh from adItem on every load, so a changed item takes effect
            // on the next call.
            adId = adItem.adId;
            loadCount++;
            if(!TextUtils.isEmpty(AdConfig.testDeviceId)) {
                AdSettings.addTestDevice(AdConfig.testDeviceId);
            }

            if (AdConfig.childDirected) {
                AdSettings.setIsChildDirected(true);
            }

            // The app id is the part of the ad id before the first underscore
            int spIndex = adId.indexOf("_");
            // For "123_456" this gives "123"; with no underscore indexOf returns -1, substring
            // throws, and the catch only logs it, so neither onAdStartLoad nor the bid request
            // happens.
            appId = adId.substring(0, spIndex);
            adListener.onAdStartLoad(adItem);

            // The bid result comes back later through NativeBidListener, not through this call.
            bidNative(ActivityHolder.activity);

        }catch (Exception e){
            Log2.error("loadAd error", e);
        }
    }

    /**
     * The page is recorded on adItem before the early returns, so it is stored even when no ad is
     * loaded yet.
     */
    @Override
    public void bindView(String page) {
        try {
            if (adItem != null){
                adItem.page = page;
            }

            if (nativeAd == null) {
                return;
            }
            LayoutInflater inflater = (LayoutInflater) ActivityHolder.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null){
                return;
            }

            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.velvorix_native_mediaview, null);
            // Width and height come from the base class and size the whole inflated view, centered
            // in its parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(params);

            // The AdChoicesView is built once for each loaded ad and reused on later binds of that
            // ad. If it cannot be built, the error is reported and the bind goes on without it.
            if (adChoicesView == null){
                try {
                    adChoicesView = new AdChoicesView(ActivityHolder.activity, nativeAd, true);
                } catch (Exception e){
                    adListener.onAdError(adItem, "add adChoicesView error!", e);
                }
            }

            View adLayout = view.findViewById(R.id.velvorix_adLayout);
            LinearLayout adTagLayout = view.findViewById(R.id.velvorix_adTagLayout);
            AdIconView nativeAdIcon = view.findViewById(R.id.velvorix_nativeAdIcon);
            TextView nativeAdTitle = view.findViewById(R.id.velvorix_nativeAdTitle);
            TextView nativeAdBody = view.findViewById(R.id.velvorix_nativeAdDesc);
            MediaView nativeAdMedia = view.findViewById(R.id.velvorix_nativeAdMedia);
            TextView nativeAdCallToAction = view.findViewById(R.id.velvorix_nativeAdCallToAction);

            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());

            // A fresh gray tag label is created and added on each bind.
            TextView adTag = new TextView(ActivityHolder.activity);
            adTag.setTextSize(12);
            adTag.setTextColor(Color.GRAY);
            adTag.setText(R.string.velvorix_adTag);
            adTag.setOnTouchListener(new AdTagTouchListener(this));
            adTagLayout.addView(adTag);

            if (adChoicesView != null){
                // A View can have only one parent, so the reused AdChoicesView is detached from
                // the layout of an earlier bind before being added again.
                if (adChoicesView.getParent() != null){
                    ((ViewGroup) adChoicesView.getParent()).removeView(adChoicesView);
                }
                // Measuring with UNSPECIFIED specs gives the view's natural size, whose height is
                // then used as its width.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                adChoicesView.measure(widthMeasureSpec, heightMeasureSpec);
                RelativeLayout.LayoutParams adChoicesParams = new RelativeLayout.LayoutParams(adChoicesView.getMeasuredHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
                adChoicesParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adTagLayout.addView(adChoicesView, adChoicesParams);
            }

            // Only adLayout is passed as clickable, so the click target is that one view.
            ArrayList<View> clickableViews = new ArrayList<>(1);
            clickableViews.add(adLayout);

            // Without a container the ad is neither shown nor registered, yet the flags below are
            // still cleared and onAdShow still fires.
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.addView(view);
                nativeAd.registerViewForInteraction(adLayout, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            if (adContainer != null){
                adContainer.setBackgroundColor(Color.TRANSPARENT);
            }

            // Clearing ready makes isAdReady false after a show, so a new load is needed before
            // the ad counts as ready again.
            loading = false;
            ready = false;

            adListener.onAdShow(adItem);
        }catch (Exception e){
            Log2.error("bindView error", e);
        }
    }

    /**
     * Asks BidRequester for a bid on adId with appId in two argument positions; FbiddingVideo
     * passes 4 where this passes 2, and the other arguments match.
     */
    private void bidNative(Context context)
    {
        if (Log2.isDebug()){
            Log2.logAdEvent("FbiddingNative", "bidNative", adItem.name, "banner", adItem.page, "facebook Native bidding placementId = " + adId + " appId = " + appId);
        }

        try {
            // An exception while starting the request is only logged; adListener is not told.
            BidRequester.request(context, adId, appId, appId, 2, 2000, new NativeBidListener(this));
        }
        catch (Exception e){
            Log2.error(e);
        }
    }

    /**
     * Reads only the first bid of the first seatbid; a missing "seatbid" or "bid" makes
     * getJSONArray throw a JSONException, which is logged and leaves earlier values in place.
     */
    final void handleBidResponse(String response)
    {
        if (Log2.isDebug()){
            Log2.logAdEvent("FbiddingNative", "handleResponseData", adItem.name, "native", adItem.page, "facebook Native bidding response = " + response);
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
                                // A price of "1.25" gives 1.25f; a non-numeric price throws
                                // NumberFormatException, which the JSONException catch below does
                                // not handle.
                                bidPrice = Float.parseFloat(priceStr);
                            }

                            if (Log2.isDebug()){
                                Log2.logAdEvent("FbiddingNative", "handleResponseData", adItem.name, "native", adItem.page, "nurl = "+ winNoticeUrl + " lurl = " + lossNoticeUrl);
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
                Log2.logAdEvent("FbiddingNative", "handleResponseData", adItem.name, "native", adItem.page, "facebook Native bidding response is empty!");
            }
        }
    }

    /**
     * Returns a new listener on each call; NativeBidListener attaches one to every NativeAd it
     * creates.
     */
    final NativeAdListener createListener()
    {
        return new NativeAdEventListener(this);
    }

    // Calls the win or loss notice URL on a background thread
    final void reportEvent(String eventType)
    {
        // Each call starts its own thread; the sender picks the win URL for "success" and the loss
        // URL for "failed".
        new Thread(new NativeBeaconSender(this, eventType)).start();
    }

    @Override
    public boolean isAdReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "fbidding";
    }

    @Override
    public View getView() {
        return adContainer;
    }
}
