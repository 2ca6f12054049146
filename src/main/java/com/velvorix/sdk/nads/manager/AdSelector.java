package com.velvorix.sdk.nads.manager;

import com.velvorix.sdk.ads.model.AdBase;
import com.velvorix.sdk.nads.model.BidAdItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ranks the items of a pool: the higher score first.
 */
public class AdSelector {
    private static AdSelector instance = null;
    public final Comparator<BidAdItem> comparator = (a, b) -> Float.compare(b.score, a.score);

    public static AdSelector getInstance() {
        if (instance == null) {
            instance = new AdSelector();
        }
        return instance;
    }

    /**
     * Puts the pool's items whose ads are ready into selected, ranked, and the rest into others.
     */
    public void select(String type, List<BidAdItem> pool, List<BidAdItem> selected, List<AdBase> others) {
        for (BidAdItem item : pool) {
            if (item.ready != null && item.ready.getAsBoolean()) {
                selected.add(item);
            } else {
                others.add(item);
            }
        }
        Collections.sort(selected, comparator);
    }
}
