package com.velvorix.sdk.nads.adapter;

import android.view.View;

import com.velvorix.sdk.ads.AdCallbacks;
import com.velvorix.sdk.ads.model.AdBase;

/**
 * A banner network adapter: SDKAgent gives it its item and notifier, then calls load; the view is
 * shown once isReady.
 */
public abstract class BannerBidderBase {
    public AdBase adItem;
    public AdCallbacks notifier;
    public boolean loading;
    public boolean loaded;

    public abstract void load();

    public abstract boolean isReady();

    public abstract String getType();

    public abstract View getView();
}
