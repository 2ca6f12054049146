/*
 * Sends one GET request to the native ad's win or loss notice URL, chosen by the event type given
 * at construction, and is started on its own thread by reportEvent.
 */
package com.velvorix.sdk.nads.facebookbidding;

import com.velvorix.sdk.util.Log2;

import java.net.HttpURLConnection;
import java.net.URL;

class NativeBeaconSender implements Runnable {

    final FbiddingNative owner;
    final String eventType;

    NativeBeaconSender(FbiddingNative ad, String eventType)
    {
        owner = ad;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            URL url = null;
            // Any event type other than "success" or "failed" leaves url null, and nothing is
            // sent.
            if ("success".equals(eventType)) {
                url = new URL(owner.winNoticeUrl);
            }
            else if ("failed".equals(eventType))
            {
                url = new URL(owner.lossNoticeUrl);
            }

            if (url != null) {
                conn = (HttpURLConnection) url.openConnection();
                // Read and connect each time out after 30 seconds, so a slow server holds this
                // thread no longer than that per stage.
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("GET");
                conn.connect();
                // connect() alone may only open the socket; asking for the code sends the GET.
                conn.getResponseCode();
            }
        } catch (Exception e) {
            // An empty or malformed URL makes the URL constructor throw, and it is logged here
            // like network errors.
            Log2.error(e);
        }finally {
            // Disconnect runs on success and on failure once a connection was opened.
            if (conn != null) conn.disconnect();
        }
    }
}
