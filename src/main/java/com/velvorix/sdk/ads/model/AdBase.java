package com.velvorix.sdk.ads.model;

/**
 * One ad item of the SDK's settings: the network's name, the ad form, the network's ad id and the
 * page it was last shown on.
 */
public class AdBase {
    public String name;
    public String type;
    public String adId;
    public String page;
}
