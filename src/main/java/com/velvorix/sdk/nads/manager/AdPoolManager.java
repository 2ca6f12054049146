package com.velvorix.sdk.nads.manager;

import com.velvorix.sdk.nads.model.BidAdItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ad pools: the items of each ad form, keyed by the form's hashCode. sizeMode 0 gives banners
 * a fixed 320x50 dp box; other modes take AdSize.adSize.
 */
public class AdPoolManager {
    private static AdPoolManager instance = null;
    public static int sizeMode = 0;
    public final HashMap<Integer, ArrayList<BidAdItem>> pools = new HashMap<>();

    public static AdPoolManager getInstance() {
        if (instance == null) {
            instance = new AdPoolManager();
        }
        return instance;
    }

    public void add(BidAdItem item) {
        pools.computeIfAbsent(item.type.hashCode(), key -> new ArrayList<>()).add(item);
    }
}
