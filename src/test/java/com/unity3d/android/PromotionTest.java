/*
 * Checks the promotion features CallMethod drives from the SDK's settings: typed offers in a list
 * dialog, the follow task, the more-games page and the exit dialog. Each test calls init first and
 * then inspects the latest alert dialog, the next started intent and UnityPlayer.messages. Rewards
 * reach Unity as message ID 20 with the amount in intValue. The offer and follow tests expect each
 * reward to be sent once.
 */
package com.unity3d.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Offers, the follow task, more games and the exit dialog, from the SDK's settings.
 */
public class PromotionTest extends PluginTestCase {

    private static String offersShown() {
        // The item labels of the newest alert dialog, in display order, joined as one string.
        return Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package as installed with the shadow package manager, so checks for
        // installed apps find it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void offersOfATypeOpenTheirStorePageAndPayOnceTheAppIsInstalled() throws Exception {
        init();
        // Per the expected messages, call 32 and call 200 with type 2 both answer 1, meaning
        // offers exist, and call 25 answers 0.
        CallMethod.UnityCall(32);
        CallMethod.UnityCall(200, "{\"intValue\":2}");
        CallMethod.UnityCall(25);
        assertEquals("[{\"ID\":32,\"intValue\":1}, {\"ID\":200,\"intValue\":1}, {\"ID\":25,\"intValue\":0}]",
                UnityPlayer.messages.toString());

        // Call 11 lists one offer and call 210 for page main lists two. Clicking item 1 opens the
        // second offer's store page.
        CallMethod.UnityCall(11);
        assertEquals("[Block Puzzle Quest +50]", offersShown());
        CallMethod.UnityCall(210, "{\"stringValue\":\"main\"}");
        assertEquals("[Block Puzzle Quest +50, Bubble Harbor +80]", offersShown());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("https://play.google.com/store/apps/details?id=com.velvorix.bubbleharbor",
                shadowOf(activity).getNextStartedActivity().getDataString());

        install("com.velvorix.bubbleharbor");
        install("com.velvorix.blockquest");
        // With both offered apps installed, hasOffer(0, true) reports no offer left.
        assertFalse(CallMethod.hasOffer(0, true));
        // Clearing the messages leaves only what the two later init runs send. The unclicked
        // offer's app is installed too, yet earns nothing.
        UnityPlayer.messages.clear();
        init();
        init();
        // Only the chosen offer pays, and only once.
        assertEquals("[{\"ID\":20,\"intValue\":80}]", UnityPlayer.messages.toString());
    }

    @Test
    public void theFollowTaskOpensItsPageAndPaysOnce() throws Exception {
        init();
        // The first follow call opens the page and pays 30. The second call opens nothing and adds
        // no reward, since the message list holds one entry.
        CallMethod.UnityCall(13);
        assertEquals("https://www.facebook.com/velvorixgames", shadowOf(activity).getNextStartedActivity().getDataString());
        CallMethod.UnityCall(13);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[{\"ID\":20,\"intValue\":30}]", UnityPlayer.messages.toString());
    }

    @Test
    public void moreGamesOpensItsPage() throws Exception {
        init();
        // Call 31 answers 1, meaning more games is available, and call 12 opens the developer page
        // in the store.
        CallMethod.UnityCall(31);
        assertEquals("{\"ID\":31,\"intValue\":1}", reply().toString());
        CallMethod.UnityCall(12);
        assertEquals("https://play.google.com/store/apps/developer?id=Velvorix+Games",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitDialogFinishesOnYesOnly() throws Exception {
        init();
        CallMethod.UnityCall(33);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets any posted work from the negative button run, and the activity still is not
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        CallMethod.UnityCall(33);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit the game?", shadowOf(dialog).getMessage().toString());
        // Only the positive button finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
