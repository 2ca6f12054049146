/*
 * Drives CallMethod the way the Unity host would, then checks what each call leaves behind: bid
 * requests, Unity messages, recorded analytics events, started intents and dialogs. Tests that
 * need ads call init first, which blocks until every ad form reports an ad. The market test skips
 * init because it only needs the activity. Every test reads the static recorders
 * UnityPlayer.messages and UMGameAgent.events, so tests that count analytics events clear them
 * again after init has run.
 */
package com.unity3d.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class CallMethodTest extends PluginTestCase {

    @Test
    public void initBidsAndLoadsEveryAdFormAndChecksPlayServices() throws Exception {
        init();
        // Init makes four bid requests. The loop below checks that each of the format strings 1 to
        // 4 appears in at least one request body, so every ad form is bid for.
        assertEquals(4, server.requests.size());
        for (String format : new String[] {"\"format\":1", "\"format\":2", "\"format\":3", "\"format\":4"}) {
            assertTrue(format, server.requests.stream().anyMatch(r -> r.contains(format)));
        }
        // The has* queries answer for the same pages init waited on: main for banner, native and
        // video, and gift for the interstitial gift.
        assertTrue(CallMethod.hasBanner("main") && CallMethod.hasNative("main") && CallMethod.hasVideo("main")
                && CallMethod.hasInterstitialGift("gift"));
        // Play services are missing under Robolectric: the resolvable branch shows the error dialog.
        assertTrue(ShadowLog.getLogsForTag("GoogleApiAvailability").stream()
                .anyMatch(log -> log.msg.startsWith("Creating dialog")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showMarketOpensThePlayStoreAppOrElseTheWebPage() {
        // When no store app resolves the launcher intent, ShowMarket falls back to the web details
        // page for this package.
        CallMethod.ShowMarket(activity);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(), web.getDataString());

        // This registers a store activity with a MAIN/LAUNCHER filter so the launcher intent
        // resolves, which the assertion before the second call confirms. ShowMarket then switches
        // to the market: URI, aimed at the store's URL handler activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending");
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        assertTrue(activity.getPackageManager().resolveActivity(launcher, 0) != null);
        CallMethod.ShowMarket(activity);
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), app.getDataString());
        assertEquals("com.google.android.finsky.activities.LaunchUrlHandlerActivity", app.getComponent().getClassName());
    }

    @Test
    public void levelCallsRecordTheLevelEvents() throws Exception {
        init();
        UMGameAgent.events.clear();
        // The expected list pairs with these calls in order: 23 sets the player level, 28 starts
        // the level, 29 fails it and 30 finishes it. Each level is named level-N from intValue.
        CallMethod.UnityCall(23, "{\"intValue\":7}");
        CallMethod.UnityCall(28, "{\"intValue\":7}");
        CallMethod.UnityCall(29, "{\"intValue\":7}");
        CallMethod.UnityCall(30, "{\"intValue\":8}");
        // A start call without intValue records nothing, since the expected list ends with four
        // entries.
        CallMethod.UnityCall(28, "{}");
        assertEquals(Arrays.asList("setPlayerLevel 7", "startLevel level-7", "failLevel level-7", "finishLevel level-8"),
                UMGameAgent.events);
    }

    @Test
    public void itemAndPayCallsRecordTheirValues() throws Exception {
        init();
        UMGameAgent.events.clear();
        // Calls 34 and 35 record use and buy with the ID, number and price. The integer price 5
        // comes out as the float 5.0.
        CallMethod.UnityCall(34, "{\"ID\":\"hint\",\"number\":2,\"price\":5}");
        CallMethod.UnityCall(35, "{\"ID\":\"bomb\",\"number\":3,\"price\":7.5}");
        // Call 43 records two shapes. With an empty productID it logs money, coins and source
        // (0.99, 500.0, 1). With a productID it logs money, product, 1, coins and source. The
        // third call has no productID key and records nothing, since only two pay entries are
        // expected.
        CallMethod.UnityCall(43, "{\"ID\":\"p\",\"coinCount\":500,\"productID\":\"\",\"source\":1,\"payMoney\":0.99}");
        CallMethod.UnityCall(43, "{\"ID\":\"p\",\"coinCount\":900,\"productID\":\"coins\",\"source\":2,\"payMoney\":1.99}");
        CallMethod.UnityCall(43, "{\"ID\":\"p\",\"coinCount\":900,\"source\":2,\"payMoney\":1.99}");
        assertEquals(Arrays.asList("use hint 2 5.0", "buy bomb 3 7.5", "pay 0.99 500.0 1", "pay 1.99 coins 1 900.0 2"),
                UMGameAgent.events);
    }

    @Test
    public void purchaseAnswersUnpaidUnlessBillingSaysPaid() throws Exception {
        init();
        // Call 39 launches billing for the SKU in stringValue. The billing client answers through
        // a post to the main looper, so the reply is awaited instead of read at once.
        CallMethod.UnityCall(39, "{\"ID\":\"buy\",\"stringValue\":\"coins_100\"}");
        waitFor(() -> received("\"ID\":39"));
        assertEquals("{\"ID\":39,\"stringValue\":\"coins_100\",\"intValue\":0}", reply().toString());

        // setPaid(true) makes the next billing flow answer OK, which the reply reports as intValue
        // 1. Waiting on coins_200 keeps the test from reading the first, unpaid reply.
        BillingClient.setPaid(true);
        CallMethod.UnityCall(39, "{\"ID\":\"buy\",\"stringValue\":\"coins_200\"}");
        waitFor(() -> received("coins_200"));
        assertEquals(1, reply().getInt("intValue"));
    }

    @Test
    public void leaderboardsKeepTheBestScoreAndOpenTheirScreens() throws Exception {
        init();
        String board = activity.getString(com.velvorix.sdk.R.string.leaderboard_id);
        // Call 41 submits 12 and then 9. Query 402 for the game's board then replies 12, so a
        // lower later score does not replace the best one.
        CallMethod.UnityCall(41, "{\"ID\":\"s\",\"intValue\":12}");
        CallMethod.UnityCall(41, "{\"ID\":\"s\",\"intValue\":9}");
        CallMethod.UnityCall(402, "{\"stringValue\":\"" + board + "\"}");
        assertEquals("{\"ID\":402,\"stringValue\":\"" + board + "\",\"intValue\":12}", reply().toString());

        // Call 38 opens the all-leaderboards screen. Call 401 opens the one board named by
        // stringValue, passed in the leaderboard id extra.
        CallMethod.UnityCall(38);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, shadowOf(activity).getNextStartedActivity().getAction());
        CallMethod.UnityCall(401, "{\"stringValue\":\"other\"}");
        assertEquals("other", shadowOf(activity).getNextStartedActivity().getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }
}
