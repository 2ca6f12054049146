package com.velvorix.sdk.nads.adapter;

import com.velvorix.sdk.ads.AdCallbacks;
import com.velvorix.sdk.ads.model.AdBase;

/**
 * An interstitial network adapter: SDKAgent gives it its item and notifier, then calls load, and
 * show once isReady.
 */
public abstract class InterstitialBidderBase {
    public AdBase adItem;
    public AdCallbacks notifier;
    public boolean loading;
    public boolean loaded;

    public abstract void load();

    public abstract boolean isReady();

    public abstract String getType();

    public abstract void show(String page);
}
