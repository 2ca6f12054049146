// Stand-in for Facebook Audience Network (com.facebook.ads), which loads ads only from Facebook's
// servers: an ad loads from a bid's ad markup, and reports its events later on the main looper.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    static final Set<String> testDevices = new HashSet<>();
    static boolean childDirected = false;

    public static void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    public static void setIsChildDirected(boolean isChildDirected) {
        childDirected = isChildDirected;
    }
}
