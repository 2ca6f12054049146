package com.velvorix.sdk.nads.adapter;

import com.velvorix.sdk.AdListener;
import com.velvorix.sdk.ads.model.AdBase;

/**
 * A rewarded video network adapter. With rewardOnComplete the reward is given when the video
 * completes.
 */
public abstract class BaseRewardedAd {
    public AdBase adItem;
    public AdListener adListener;
    public boolean loading;
    public boolean ready;
    public boolean rewardOnComplete = true;

    public abstract void loadAd();

    public abstract boolean isAdReady();

    public abstract String getName();

    public abstract void showAd(String page);
}
