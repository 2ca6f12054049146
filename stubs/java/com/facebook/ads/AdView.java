// Stand-in for Facebook Audience Network (com.facebook.ads), which loads ads only from Facebook's
// servers: an ad loads from a bid's ad markup, and reports its events later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * A banner: a solid blue box. Its impression is logged once it is shown in a window; a tap is a
 * click.
 */
public class AdView extends RelativeLayout implements Ad {
    private AdListener listener;
    private boolean loaded = false;
    private boolean impressionLogged = false;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setBackgroundColor(Color.rgb(21, 101, 192));
        setOnClickListener(view -> listener.onAdClicked(this));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAdFromBid(String payload) {
        BidLoader.load(this, listener, payload, content -> loaded = true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressionLogged) {
            impressionLogged = true;
            BidLoader.post(() -> listener.onLoggingImpression(this));
        }
    }
}
