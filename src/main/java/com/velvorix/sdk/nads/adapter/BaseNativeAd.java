package com.velvorix.sdk.nads.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.velvorix.sdk.AdListener;
import com.velvorix.sdk.ads.model.AdBase;

/**
 * A native network adapter. bindView fills adContainer, sized width x height by SDKAgent.
 */
public abstract class BaseNativeAd {
    public AdBase adItem;
    public AdListener adListener;
    public boolean loading;
    public boolean ready;
    public int width;
    public int height;
    public ViewGroup adContainer;

    public abstract void loadAd();

    public abstract void bindView(String page);

    public abstract boolean isAdReady();

    public abstract String getName();

    public abstract View getView();
}
