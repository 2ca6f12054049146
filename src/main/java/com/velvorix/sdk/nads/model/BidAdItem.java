package com.velvorix.sdk.nads.model;

import com.velvorix.sdk.ads.model.AdData;

import java.util.function.BooleanSupplier;

/**
 * An ad item that takes part in bidding. score is its last bid price; ready tells whether its
 * adapter holds a loaded ad.
 */
public class BidAdItem extends AdData {
    public float score;
    public BooleanSupplier ready;
}
