/*
 * Exercises the show, hide and reload paths of each ad form through CallMethod, after init has
 * loaded every form. Each test triggers calls and then checks what reached Unity, which view sits
 * in the activity's window under the form's tag, and which notices the local bidding server
 * received. Reloads after a show finish later, so the tests wait on server notices or has* queries
 * instead of asserting at once.
 */
package com.velvorix.sdk.nads.facebookbidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.unity3d.android.CallMethod;
import com.unity3d.android.PluginTestCase;
import com.unity3d.player.UnityPlayer;
import com.velvorix.sdk.R;
import com.velvorix.sdk.SDKAgent;

import org.junit.Test;

import java.util.List;

/**
 * The ad jobs, through CallMethod as init joins it.
 */
public class AdJobsTest extends PluginTestCase {

    private View shown(String form) {
        // Ad views are found by tag under the window's decor view, so null means the form is not
        // on screen.
        return activity.getWindow().getDecorView().findViewWithTag(form);
    }

    @Test
    public void rewardedVideoRewardsReportsClicksAndLoadsTheNext() throws Exception {
        init();
        // A video query with no stringValue page sends nothing to Unity. With page shop it answers
        // 1.
        CallMethod.UnityCall(26, "{}");
        assertEquals(0, UnityPlayer.messages.size());
        CallMethod.UnityCall(26, "{\"stringValue\":\"shop\"}");
        assertEquals("{\"ID\":26,\"intValue\":1}", reply().toString());
        // Show call 3 uses up the shop video at once, so hasVideo is false straight after. The
        // reward (ID 20, amount 20, with the form and page) arrives later.
        CallMethod.UnityCall(3, "{\"stringValue\":\"shop\"}");
        assertFalse(SDKAgent.hasVideo("shop"));
        waitFor(() -> received("\"ID\":20"));
        assertEquals("{\"ID\":20,\"intValue\":20,\"stringValue\":\"video\",\"stringValue2\":\"shop\"}", reply().toString());
        // The win notice plus a ready main video confirm the show was reported and the next ad was
        // bid for. Five requests means one reload bid after init's four.
        waitFor(() -> noticed("/win", "274817_103004") && SDKAgent.hasVideo("main"));
        assertEquals(5, server.requests.size());

        // A click on the video listener sends message 501 with the shown ad's form and page.
        FbiddingVideo.getInstance().videoAdListener.onAdClicked(null);
        assertEquals("{\"ID\":501,\"stringValue\":\"video\",\"stringValue2\":\"shop\"}", reply().toString());
    }

    @Test
    public void interstitialShowsObeysTheHomeSettingAndLoadsTheNext() throws Exception {
        init();
        List<String> noFound = recordAdEvents();
        // With the home setting off, call 2 shows nothing. settle gives a win notice time to
        // arrive before the test asserts that none did.
        CallMethod.setHomeShowInterstitial(false);
        CallMethod.UnityCall(2);
        settle();
        assertFalse(noticed("/win", "274817_103002"));

        CallMethod.setHomeShowInterstitial(true);
        CallMethod.UnityCall(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Shown and dismissed; the next one is still being bid for.
        CallMethod.UnityCall(14);
        // The only recorded event is the interstitial's no-ad event from call 14.
        assertEquals("[interstitial: no ad]", noFound.toString());
        waitFor(() -> noticed("/win", "274817_103002") && SDKAgent.hasInterstitialGift("gift"));
        // Call 15 shows once the reload is ready, and its notice makes two in all.
        CallMethod.UnityCall(15);
        waitFor(() -> server.notices.size() == 2);
    }

    @Test
    public void interstitialGiftAnswersAndShows() throws Exception {
        init();
        // Call 27 answers 1 for a ready gift interstitial. Call 1 shows it, and the adapter's item
        // is left on page gift.
        CallMethod.UnityCall(27);
        assertEquals("{\"ID\":27,\"intValue\":1}", reply().toString());
        CallMethod.UnityCall(1);
        waitFor(() -> noticed("/win", "274817_103002"));
        assertEquals("gift", FacebookInterstitialBidder.getInstance().adItem.page);
    }

    @Test
    public void nativeShowsInItsBoxWithTheInterstitialAndHidingLoadsTheNext() throws Exception {
        init();
        CallMethod.UnityCall(24);
        assertEquals("{\"ID\":24,\"intValue\":1}", reply().toString());
        // Call 18 places the native box at x, y with the given width and height. The expected
        // margin of 10 for x 10.7 shows the fraction is dropped, not rounded.
        CallMethod.UnityCall(18, "{\"x\":10.7,\"y\":20,\"width\":300,\"height\":250}");
        ViewGroup box = (ViewGroup) shown("native");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
        assertEquals("300x250 at 10,20", params.width + "x" + params.height + " at " + params.leftMargin + "," + params.topMargin);
        // Title, description and call to action come from the ad. The tag row holds the "Ad" label
        // followed by the AdChoices mark.
        assertEquals("Ad for 274817_103003", ((TextView) box.findViewById(R.id.velvorix_nativeAdTitle)).getText().toString());
        assertTrue(((TextView) box.findViewById(R.id.velvorix_nativeAdDesc)).getText().toString().startsWith("Format 2"));
        assertEquals("Install", ((TextView) box.findViewById(R.id.velvorix_nativeAdCallToAction)).getText().toString());
        ViewGroup tags = box.findViewById(R.id.velvorix_adTagLayout);
        assertEquals("Ad", ((TextView) tags.getChildAt(0)).getText().toString());
        View choices = tags.getChildAt(1);
        assertTrue(choices instanceof AdChoicesView);
        // Win notices arrive for both the native and the interstitial placements, so showing the
        // native also shows an interstitial.
        waitFor(() -> noticed("/win", "274817_103003") && noticed("/win", "274817_103002"));

        box.findViewById(R.id.velvorix_adLayout).performClick();
        settle();
        // A click on the ad layout adds no message after the first reply, which is skipped by
        // starting at index 1.
        assertEquals("[]", UnityPlayer.messages.subList(1, UnityPlayer.messages.size()).toString());

        // Hide call 5 removes the box, and a new native loads. Show call 17 then gets a new
        // AdChoices view instead of the old one.
        CallMethod.UnityCall(5);
        assertNull(shown("native"));
        waitFor(() -> SDKAgent.hasNative("main"));
        CallMethod.UnityCall(17);
        ViewGroup next = ((ViewGroup) shown("native")).findViewById(R.id.velvorix_adTagLayout);
        assertTrue(next.getChildAt(1) instanceof AdChoicesView && next.getChildAt(1) != choices);
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() throws Exception {
        init();
        assertTrue(CallMethod.hasBanner("main"));
        // Call 6 adds the banner centred at the bottom of the window, and its win notice follows.
        CallMethod.UnityCall(6);
        View banner = shown("banner");
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        waitFor(() -> noticed("/win", "274817_103001"));

        // Calls 9 and 42 leave the banner on screen, and only call 7 removes it.
        CallMethod.UnityCall(9);
        CallMethod.UnityCall(42);
        assertNotNull(shown("banner"));
        CallMethod.UnityCall(7);
        assertNull(shown("banner"));
    }
}
