// Stand-in for Facebook Audience Network (com.facebook.ads), which loads ads only from Facebook's
// servers: an ad loads from a bid's ad markup, and reports its events later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The AdChoices mark: a small light grey box with "i".
 */
public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
        setText("i");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }
}
