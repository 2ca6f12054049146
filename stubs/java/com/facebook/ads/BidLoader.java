// Stand-in for Facebook Audience Network (com.facebook.ads), which loads ads only from Facebook's
// servers: an ad loads from a bid's ad markup, and reports its events later on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * Reads the ad markup of a bid. The result is reported later on the main looper: an empty or
 * unreadable markup fails with an AdError.
 */
final class BidLoader {
    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    static void load(Ad ad, AdListener listener, String payload, Consumer<JSONObject> loaded) {
        post(() -> {
            JSONObject content;
            try {
                content = new JSONObject(payload);
            } catch (Exception e) {
                listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE));
                return;
            }
            loaded.accept(content);
            listener.onAdLoaded(ad);
        });
    }
}
