/*
 * Base for the plugin tests. Before each test it clears the adapters' singletons and the static
 * recorders, resets billing and the home interstitial setting, starts a fresh local BiddingServer
 * for bids and builds an activity that UnityPlayer reports as current. Subclasses call init to
 * start the SDK and block until all four ad forms are ready. They then use the helpers to drain
 * the main looper, read Unity's last message, record listener events, and search messages or
 * server notices.
 */
package com.unity3d.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.facebook.bidding.BiddingServer;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;
import com.velvorix.sdk.AdListener;
import com.velvorix.sdk.SDKAgent;
import com.velvorix.sdk.ads.model.AdBase;
import com.velvorix.sdk.ads.common.AdConfig;
import com.velvorix.sdk.nads.facebookbidding.FacebookBannerBidder;
import com.velvorix.sdk.nads.facebookbidding.FacebookInterstitialBidder;
import com.velvorix.sdk.nads.facebookbidding.FbiddingNative;
import com.velvorix.sdk.nads.facebookbidding.FbiddingVideo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts each test as the host does: a bidding stand-in on 127.0.0.1, fresh adapters, an activity
 * standing for Unity's.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestCase {
    protected BiddingServer server;
    protected Activity activity;

    @Before
    public void setUpHost() throws Exception {
        // Each adapter keeps its singleton in a private static field named instance. Clearing it
        // by reflection drops the previous test's adapter object along with its ad and bid state.
        for (Class<?> adapter : new Class<?>[] {FacebookBannerBidder.class, FacebookInterstitialBidder.class,
                FbiddingNative.class, FbiddingVideo.class}) {
            Field instance = adapter.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        UnityPlayer.messages.clear();
        UMGameAgent.events.clear();
        BillingClient.setPaid(false);
        SDKAgent.setHomeShowInterstitial(true);
        server = new BiddingServer();
        // Bids go to this test's own server, so each request body shows up in server.requests and
        // each notice in server.notices.
        AdConfig.bidUrl = server.url("/bid");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** CallMethod.init as the host calls it, then waits until every ad form has loaded. */
    protected void init() throws InterruptedException {
        CallMethod.init(activity, new FrameLayout(activity));
        // These four checks cover every form init loads, using the gift page for the interstitial.
        // Init returns once all four are true, or fails when waitFor times out.
        waitFor(() -> SDKAgent.hasBanner("main") && SDKAgent.hasInterstitialGift("gift")
                && SDKAgent.hasNative("main") && SDKAgent.hasVideo("main"));
    }

    /** Runs the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This tries up to 500 rounds 10 ms apart, about 5 s, before failing. The looper is idled
        // before each check so work posted to the main thread, such as the billing answers, runs
        // before the condition is read.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Runs the main looper for a while, for what must not happen. */
    protected static void settle() throws InterruptedException {
        // Runs 30 rounds of idling and 10 ms sleeps, about 300 ms, with no condition. Tests use it
        // before asserting that something did not happen.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The last message Unity received. */
    protected static JSONObject reply() throws Exception {
        // Parses the newest entry of UnityPlayer.messages as JSON. It throws
        // IndexOutOfBoundsException if no message has arrived.
        return new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    /** Sets an app listener that records the ad errors and the shows that found no ad. */
    protected static List<String> recordAdEvents() {
        // The listener fills this list as events arrive, and the list itself is returned, so the
        // caller sees later additions. Each entry is the ad's type followed by the message or "no
        // ad".
        List<String> events = new ArrayList<>();
        SDKAgent.setAdListener(new AdListener() {
            public void onAdLoadSucceeded(AdBase ad) { }
            public void onAdError(AdBase ad, String msg, Exception e) { events.add(ad.type + ": " + msg); }
            public void onAdClicked(AdBase ad) { }
            public void onRewarded(AdBase ad) { }
            public void onAdNoFound(AdBase ad) { events.add(ad.type + ": no ad"); }
        });
        return events;
    }

    protected static boolean received(String part) {
        return UnityPlayer.messages.stream().anyMatch(message -> message.contains(part));
    }

    protected boolean noticed(String kind, String placementId) {
        synchronized (server.notices) {
            // A notice matches when it starts with the kind, a path such as /win or /loss, and
            // contains the placement id. The search runs while holding the list's own lock.
            return server.notices.stream().anyMatch(n -> n.startsWith(kind) && n.contains(placementId));
        }
    }
}
