// Stand-in for Facebook Audience Network (com.facebook.ads), which loads ads only from Facebook's
// servers: an ad loads from a bid's ad markup, and reports its events later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import java.util.List;

/**
 * A native ad: its texts come from the bid's ad markup ("title", "body", "cta"). Registering its
 * views logs the impression; a tap on a clickable view is a click.
 */
public class NativeAd extends NativeAdBase {
    private NativeAdListener listener;
    private JSONObject content = new JSONObject();

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAdFromBid(String payload, MediaCacheFlag mediaCacheFlag) {
        BidLoader.load(this, listener, payload, loaded -> {
            content = loaded;
            if (mediaCacheFlag == MediaCacheFlag.ALL) {
                BidLoader.post(() -> listener.onMediaDownloaded(this));
            }
        });
    }

    public String getAdvertiserName() {
        return content.optString("title");
    }

    public String getAdBodyText() {
        return content.optString("body");
    }

    public String getAdCallToAction() {
        return content.optString("cta");
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> listener.onAdClicked(this));
        }
        BidLoader.post(() -> listener.onLoggingImpression(this));
    }
}
