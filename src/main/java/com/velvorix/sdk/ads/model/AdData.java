package com.velvorix.sdk.ads.model;

/**
 * An ad item the SDK loads and shows, as the app's AdListener receives it.
 */
public class AdData extends AdBase {
}
