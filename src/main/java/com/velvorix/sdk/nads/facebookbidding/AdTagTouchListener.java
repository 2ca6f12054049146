/*
 * Consumes every touch on the ad tag label by returning true, so the label's own touch handling
 * does not run.
 */
package com.velvorix.sdk.nads.facebookbidding;

import android.view.MotionEvent;
import android.view.View;

class AdTagTouchListener implements View.OnTouchListener {

    final FbiddingNative owner;

    AdTagTouchListener(FbiddingNative ad)
    {
        owner = ad;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
