/*
 * Runs the plug-in as a single Robolectric test, where queued main-looper work advances only
 * inside settle. Each step that posts work, init and then every command, is followed by a settle
 * before its effects are read. AdConfig.bidUrl is set before CallMethod.init, so every bid request
 * from then on goes to the local server. Results are read back through shadows: started intents
 * are drained from the activity, tagged children of the content frame are printed with their
 * layout box, and a dialog is printed only when it differs from the last one seen.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.bidding.BiddingServer;
import com.unity3d.android.CallMethod;
import com.unity3d.player.UnityPlayer;
import com.velvorix.sdk.SDKAgent;
import com.velvorix.sdk.ads.common.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The host example: does Unity's part around the plug-in. It starts the bidding stand-in, points
 * the SDK's bid URL at it, builds an activity whose content stands for the Unity view, calls
 * CallMethod.init, waits for the ads to load, then runs the commands file (-Dcommands, one call a
 * line: "ID" or "ID JSON"; "#" starts a comment) and prints what each call did.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** Lets the main looper run until nothing more arrives for a while. */
    static void settle() throws InterruptedException {
        // Returns only after eight checks in a row, 50 ms apart, find the looper idle, so at least
        // 400 ms of quiet. Any pending work resets the count and is run with idle(). The sleeps
        // give background threads, such as the bid requester's, time to post their results back to
        // the main looper.
        for (int quiet = 0; quiet < 8; ) {
            Thread.sleep(50);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard out, so log lines appear between the printed
        // results.
        ShadowLog.stream = System.out;
        BiddingServer server = new BiddingServer();
        AdConfig.bidUrl = server.url("/bid");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout unityView = new FrameLayout(activity);
        activity.setContentView(unityView);
        UnityPlayer.currentActivity = activity;
        CallMethod.init(activity, unityView);
        // Gives the four ad forms at most 100 settles to become ready. The commands run afterwards
        // even if a form never loads. The page names are not used by the has calls.
        for (int i = 0; i < 100 && !(SDKAgent.hasBanner("main") && SDKAgent.hasInterstitialGift("gift")
                && SDKAgent.hasNative("main") && SDKAgent.hasVideo("main")); i++) {
            settle();
        }
        // Remembers a dialog shown during init, so the per-command check below does not print it a
        // second time.
        AlertDialog shownDialog = ShadowAlertDialog.getLatestAlertDialog();
        if (shownDialog != null) {
            System.out.println("[activity] dialog at init: " + shadowOf(shownDialog).getMessage());
        }
        // The path is relative to the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands", "example/commands.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println();
            System.out.println(">>> UnityCall " + line);
            // Splits at the first space. "12" calls UnityCall(12), and "12 {"a":1}" calls
            // UnityCall(12, "{"a":1}"). An ID that is not a number throws NumberFormatException
            // and ends the run.
            int space = line.indexOf(' ');
            if (space < 0) {
                CallMethod.UnityCall(Integer.parseInt(line));
            } else {
                CallMethod.UnityCall(Integer.parseInt(line.substring(0, space)), line.substring(space + 1).trim());
            }
            settle();
            // getNextStartedActivity removes each intent as it returns it, so each started
            // activity is printed once, under the command that started it.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("[activity] started " + started.toUri(0));
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            for (int i = 0; i < content.getChildCount(); i++) {
                // Only tagged children are printed. SDKAgent tags the views it adds by ad form,
                // and the untagged unityView is skipped.
                if (content.getChildAt(i).getTag() != null) {
                    FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) content.getChildAt(i).getLayoutParams();
                    System.out.println("[activity] shows " + content.getChildAt(i).getTag() + " " + box.width + "x"
                            + box.height + " at " + box.leftMargin + "," + box.topMargin + " gravity " + box.gravity);
                }
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // getLatestAlertDialog keeps returning the same dialog until another one is shown, so
            // this comparison prints each new dialog once.
            if (dialog != null && dialog != shownDialog) {
                shownDialog = dialog;
                ShadowAlertDialog shadow = shadowOf(dialog);
                // A message dialog, such as the exit prompt, prints its message. A list dialog,
                // such as the offer list, has no message and prints its title and items instead.
                System.out.println("[activity] dialog " + (shadow.getMessage().length() > 0 ? shadow.getMessage()
                        : shadow.getTitle() + " " + Arrays.toString(shadow.getItems())));
            }
        }
        // Reached only when every command ran without throwing.
        server.stop();
    }
}
