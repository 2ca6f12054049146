package com.velvorix.sdk.nads.facebookbidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvorix.sdk.ads.common.AdConfig;
import com.velvorix.sdk.util.Log2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

/**
 * Sends one OpenRTB bid request to AdConfig.bidUrl on its own thread. The callback runs on the
 * main looper: with the bid's ad markup, the placement id and the response body, or with the
 * error when there is no bid, an HTTP error or a timeout.
 */
class BidRequester {

    interface BidCallback {
        void onBidResponse(String payload, String placementId, String response);

        void onBidError(Exception e);
    }

    /**
     * format is the ad form's number: 1 interstitial, 2 native, 3 banner, 4 rewarded video.
     * timeout is in milliseconds, for the connection and for the answer.
     */
    static void request(final Context context, final String placementId, final String appId, final String publisherId,
                        final int format, final int timeout, final BidCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                JSONObject imp = new JSONObject().put("id", "1").put("tagid", placementId)
                        .put("ext", new JSONObject().put("format", format));
                JSONObject request = new JSONObject()
                        .put("id", UUID.randomUUID().toString())
                        .put("imp", new JSONArray().put(imp))
                        .put("app", new JSONObject().put("bundle", context.getPackageName())
                                .put("publisher", new JSONObject().put("id", publisherId)))
                        .put("ext", new JSONObject().put("platformid", appId))
                        .put("test", AdConfig.testDeviceId == null ? 0 : 1)
                        .put("tmax", timeout);
                conn = (HttpURLConnection) new URL(AdConfig.bidUrl).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.toString().getBytes("UTF-8"));
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException(code == HttpURLConnection.HTTP_NO_CONTENT ? "no bid" : "bid request HTTP " + code);
                }
                final String response;
                try (InputStream in = conn.getInputStream()) {
                    response = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                }
                final String payload = new JSONObject(response).getJSONArray("seatbid").getJSONObject(0)
                        .getJSONArray("bid").getJSONObject(0).getString("adm");
                handler.post(() -> callback.onBidResponse(payload, placementId, response));
            } catch (final Exception e) {
                Log2.error("bid request error", e);
                handler.post(() -> callback.onBidError(e));
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }
}
