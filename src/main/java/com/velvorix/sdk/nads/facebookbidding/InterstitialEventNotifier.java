/*
 * Sends one GET to the interstitial owner's win or loss notice URL, chosen by eventType, on the
 * thread that reportEvent starts. The body is not read; failures are logged and any opened
 * connection is disconnected.
 */
package com.velvorix.sdk.nads.facebookbidding;

import com.velvorix.sdk.util.Log2;

import java.net.HttpURLConnection;
import java.net.URL;

class InterstitialEventNotifier implements Runnable {
    final FacebookInterstitialBidder owner;
    final String eventType;

    InterstitialEventNotifier(FacebookInterstitialBidder owner, String eventType) {
        this.owner=owner;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        HttpURLConnection urlConnection = null;

        try {
            URL url = null;
            // Any other eventType leaves url null, and nothing is sent.
            if ("success".equals(eventType)) {
                url = new URL(owner.winNoticeUrl);
            }
            else if ("failed".equals(eventType)) {
                url = new URL(owner.lossNoticeUrl);
            }

            if (url != null) {
                urlConnection = (HttpURLConnection) url.openConnection();
                // Allows up to 30 seconds each for connecting and for reading.
                urlConnection.setReadTimeout(30 * 1000);
                urlConnection.setConnectTimeout(30 * 1000);
                urlConnection.setRequestMethod("GET");

                urlConnection.connect();
                // connect() alone may only open the socket; asking for the code sends the GET.
                urlConnection.getResponseCode();
            }
        } catch (Exception exception) {
            // Also reached when a notice URL is null or empty, since the URL constructor throws
            // for it.
            Log2.log(exception);
        } 
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
