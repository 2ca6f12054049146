/*
 * Keeps all of the SDK's state in static fields: the parsed settings, the preferences, the
 * listeners and one shared callback object. The ad adapters are reached through their getInstance
 * singletons. onCreate must run first, because the preference, settings and activity calls depend
 * on the fields it sets. Ad readiness is never stored here: each has and show call asks its form's
 * adapter directly. Views added to the activity are tagged with their form name, which is how the
 * hide calls find them again. Offer and task rewards are guarded by "chosen_" and "paid_" keys in
 * the SDK's private preferences, so each is paid at most once per install.
 */
package com.velvorix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.game.UMGameAgent;
import com.velvorix.sdk.ads.AdCallbacks;
import com.velvorix.sdk.ads.common.AdSize;
import com.velvorix.sdk.nads.facebookbidding.FacebookBannerBidder;
import com.velvorix.sdk.nads.facebookbidding.FacebookInterstitialBidder;
import com.velvorix.sdk.nads.facebookbidding.FbiddingNative;
import com.velvorix.sdk.nads.facebookbidding.FbiddingVideo;
import com.velvorix.sdk.nads.manager.AdPoolManager;
import com.velvorix.sdk.nads.model.BidAdItem;
import com.velvorix.sdk.plugin.ActivityHolder;
import com.velvorix.sdk.plugin.ContextHolder;
import com.velvorix.sdk.util.Log2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The SDK's calls for the app. onCreate reads the SDK's settings (res/raw/velvorix_settings),
 * fills the ad pools and starts the loads; the other calls show the ads, the offers, the follow
 * task, the more-games page and the exit dialog.
 */
public class SDKAgent {
    /**
     * One instance serves all four adapters, so setAdListener reaches every ad form at once.
     */
    private static final AdCallbacks callbacks = new AdCallbacks();
    private static JSONObject settings = new JSONObject();
    private static SharedPreferences preferences;
    private static TaskActiveListener taskActiveListener;
    private static TaskRewardsSdkListener taskRewardsListener;
    /**
     * Starts true, so the home page shows interstitials until setHomeShowInterstitial(false) is
     * called.
     */
    private static boolean homeShowInterstitial = true;
    private static boolean facebookAnalytics = false;
    private static int umengAnalyticsType = 0;
    private static float coinCurrency = 0f;

    /**
     * Hands the app's activity to the SDK. Runs before the other calls.
     */
    public static void onCreate(Activity activity) {
        ActivityHolder.activity = activity;
        ContextHolder.context = activity.getApplicationContext();
        // Set before the loop below starts any load, so adapters that read the density during load
        // see the real value.
        AdSize.density = activity.getResources().getDisplayMetrics().density;
        preferences = activity.getSharedPreferences("velvorix_sdk", Context.MODE_PRIVATE);
        // Reads the whole resource as one string, because the \A delimiter matches only at the
        // start of the input. A missing, empty or malformed file is logged and leaves settings
        // unchanged, which is the empty object on a first call. In that case no ads are joined and
        // no offers exist.
        try (InputStream in = activity.getResources().openRawResource(R.raw.velvorix_settings)) {
            settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            Log2.error("read settings error", e);
        }
        // Clearing the pools stops a second onCreate from keeping items from the first. The
        // singleton adapters are rebound to the new items.
        AdPoolManager.getInstance().pools.clear();
        JSONArray ads = settings.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            BidAdItem item = new BidAdItem();
            // A missing field reads as "". An empty type then matches no case in join, so the item
            // is pooled but never loaded.
            item.name = ad.optString("name");
            item.type = ad.optString("type");
            item.adId = ad.optString("adId");
            AdPoolManager.getInstance().add(item);
            join(item);
        }
    }

    /**
     * Joins the item to the adapter of its form, with the SDK's listener, and starts its load.
     */
    private static void join(BidAdItem item) {
        // Types match exactly and are case-sensitive. An unknown type such as "Banner" falls
        // through every case, so the item stays in the pool with ready unset. Each form has one
        // singleton adapter, so a later item of the same type takes over that adapter and starts
        // another load.
        switch (item.type) {
            case "banner": {
                FacebookBannerBidder ad = FacebookBannerBidder.getInstance();
                ad.adItem = item;
                ad.notifier = callbacks;
                // The method reference reads the adapter's state at each call, so the pool always
                // sees current readiness.
                item.ready = ad::isReady;
                ad.load();
            }break;
            case "interstitial": {
                FacebookInterstitialBidder ad = FacebookInterstitialBidder.getInstance();
                ad.adItem = item;
                ad.notifier = callbacks;
                item.ready = ad::isReady;
                ad.load();
            }break;
            case "native": {
                FbiddingNative ad = FbiddingNative.getInstance();
                ad.adItem = item;
                // Native and video adapters take the same callbacks object through adListener
                // rather than notifier.
                ad.adListener = callbacks;
                item.ready = ad::isAdReady;
                ad.loadAd();
            }break;
            case "video": {
                FbiddingVideo ad = FbiddingVideo.getInstance();
                ad.adItem = item;
                ad.adListener = callbacks;
                item.ready = ad::isAdReady;
                ad.loadAd();
            }break;
        }
    }

    public static void setAdListener(AdListener listener) {
        // Setting null stops forwarding to the app, but AdCallbacks still logs each event.
        callbacks.listener = listener;
    }

    public static void setFacebookAnalytics(boolean enable) {
        facebookAnalytics = enable;
    }

    public static void setUmengAnalyticsType(int type) {
        umengAnalyticsType = type;
    }

    public static void setCoinCurrency(float currency) {
        coinCurrency = currency;
    }

    public static void setLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    /**
     * Puts an ad's view into the activity, tagged with its form so that the hide calls find it.
     */
    private static void addAdView(Activity activity, String form, View view, ViewGroup.LayoutParams params) {
        view.setTag(form);
        activity.addContentView(view, params);
    }

    /**
     * Takes out what the SDK put into the activity for that form.
     */
    private static void removeAdView(Activity activity, String form) {
        // findViewWithTag searches the whole decor tree and returns the first match, so one view
        // per form is removed per call. A form that was never shown makes this a no-op.
        View view = activity.getWindow().getDecorView().findViewWithTag(form);
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean hasBanner(String page) {
        // The page is ignored, and so it is in the other has calls for ads.
        return FacebookBannerBidder.getInstance().isReady();
    }

    public static void showBanner(Activity activity) {
        FacebookBannerBidder ad = FacebookBannerBidder.getInstance();
        if (!ad.isReady()) {
            // Reports the item that join last bound to the banner adapter.
            callbacks.onAdNoFound(ad.adItem);
            return;
        }
        View view = ad.getView();
        // The parent check makes repeated showBanner calls no-ops while the banner is attached.
        // The size comes from the view's own layout params, and the banner is anchored
        // bottom-centre.
        if (view.getParent() == null) {
            addAdView(activity, "banner", view, new FrameLayout.LayoutParams(view.getLayoutParams().width,
                    view.getLayoutParams().height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    public static void hideBanner(Activity activity) {
        removeAdView(activity, "banner");
    }

    public static void hideIcon(Activity activity) {
        removeAdView(activity, "icon");
    }

    public static void setHomeShowInterstitial(boolean enable) {
        homeShowInterstitial = enable;
    }

    /**
     * Shows the loaded interstitial; the "home" page only while setHomeShowInterstitial allows it.
     */
    public static void showInterstitial(String page) {
        // For example, after setHomeShowInterstitial(false), showInterstitial("home") returns
        // silently with no not-found event. Every other page name is unaffected.
        if ("home".equals(page) && !homeShowInterstitial) {
            return;
        }
        FacebookInterstitialBidder ad = FacebookInterstitialBidder.getInstance();
        if (ad.isReady()) {
            ad.show(page);
        } else {
            callbacks.onAdNoFound(ad.adItem);
        }
    }

    public static void hideInterstitial(Activity activity) {
        removeAdView(activity, "interstitial");
    }

    public static boolean hasInterstitialGift(String page) {
        return FacebookInterstitialBidder.getInstance().isReady();
    }

    public static void showInterstitialGift(String page) {
        // The gift form shares the interstitial adapter, its readiness and the home-page rule.
        showInterstitial(page);
    }

    public static boolean hasNative(String page) {
        return FbiddingNative.getInstance().isAdReady();
    }

    /**
     * Shows the loaded native ad in a width x height box at (x, y) of the activity.
     */
    public static void showNative(Activity activity, int width, int height, int x, int y, String page) {
        FbiddingNative ad = FbiddingNative.getInstance();
        if (!ad.isAdReady()) {
            callbacks.onAdNoFound(ad.adItem);
            return;
        }
        // The earlier native box is removed first, so repeated calls replace it instead of
        // stacking. bindView fills a new container only after that container is in the activity.
        removeAdView(activity, "native");
        ad.adContainer = new RelativeLayout(activity);
        ad.width = width;
        ad.height = height;
        // Gravity stays unspecified (-1), so the margins count from the top-left. For example,
        // showNative(a, 300, 250, 10, 20, p) gives a 300x250 box at 10,20.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        addAdView(activity, "native", ad.adContainer, params);
        ad.bindView(page);
    }

    /**
     * Takes the native ad out of the activity; a shown ad is used up, so the next one loads.
     */
    public static void hideNative(Activity activity) {
        removeAdView(activity, "native");
        // The load starts only when the adapter no longer reports ready. A ready ad that was
        // hidden is kept for the next showNative.
        if (!FbiddingNative.getInstance().isAdReady()) {
            FbiddingNative.getInstance().loadAd();
        }
    }

    public static boolean hasVideo(String page) {
        return FbiddingVideo.getInstance().isAdReady();
    }

    public static void showVideo(String page) {
        FbiddingVideo ad = FbiddingVideo.getInstance();
        if (ad.isAdReady()) {
            ad.showAd(page);
        } else {
            callbacks.onAdNoFound(ad.adItem);
        }
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        taskActiveListener = listener;
    }

    public static void setTaskRewardsListener(TaskRewardsSdkListener listener) {
        taskRewardsListener = listener;
    }

    private static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that turns into false.
            ContextHolder.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isPaid(String key) {
        // Offer packages and the follow task share this key space, as "paid_" plus the package
        // name or "paid_task".
        return preferences.getBoolean("paid_" + key, false);
    }

    private static void setPaid(String key) {
        preferences.edit().putBoolean("paid_" + key, true).apply();
    }

    /**
     * The offers of the type (0 matches every type). available leaves out the offers whose app is
     * installed or whose reward was paid.
     */
    private static List<JSONObject> offers(int offerType, boolean available) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray offers = settings.optJSONArray("offers");
        for (int i = 0; offers != null && i < offers.length(); i++) {
            JSONObject offer = offers.optJSONObject(i);
            String packageName = offer.optString("package");
            // A missing "type" reads as 0, so that offer matches only a request for every type.
            // For example, an installed type-2 offer is left out of offers(2, true) but included
            // in offers(0, false).
            if ((offerType == 0 || offer.optInt("type") == offerType)
                    && !(available && (isInstalled(packageName) || isPaid(packageName)))) {
                result.add(offer);
            }
        }
        return result;
    }

    public static boolean hasOffer() {
        return hasOffer(0);
    }

    public static boolean hasOffer(int offerType) {
        return hasOffer(offerType, true);
    }

    public static boolean hasOffer(int offerType, boolean available) {
        return !offers(offerType, available).isEmpty();
    }

    /**
     * Lists the available offers of the type. A chosen offer opens its store page and is
     * remembered, so exeActiveTaskReward pays it once its app is installed.
     */
    public static void showOffer(int offerType, String page) {
        Log2.log("showOffer type " + offerType + " at " + page);
        // The list is captured, so the clicked index maps to the offers that were listed, even if
        // installs change before the click.
        final List<JSONObject> offers = offers(offerType, true);
        String[] names = new String[offers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = offers.get(i).optString("name") + " +" + offers.get(i).optInt("reward");
        }
        new AlertDialog.Builder(ActivityHolder.activity)
                .setTitle(R.string.velvorix_offer_title)
                .setItems(names, (dialog, which) -> {
                    String packageName = offers.get(which).optString("package");
                    // The choice is recorded before the store page opens. Only chosen offers can
                    // be paid by exeActiveTaskReward.
                    preferences.edit().putBoolean("chosen_" + packageName, true).apply();
                    openPage("https://play.google.com/store/apps/details?id=" + packageName);
                })
                .show();
    }

    /**
     * Pays, once, the reward of each chosen offer whose app is now installed.
     */
    public static void exeActiveTaskReward() {
        // Scans every offer, regardless of type or availability, because installed offers are
        // exactly the ones to pay. The payment is recorded before the listener runs, so a call
        // back into here from the listener cannot pay the same offer twice. taskActiveListener
        // must be set before any reward is due.
        for (JSONObject offer : offers(0, false)) {
            String packageName = offer.optString("package");
            if (preferences.getBoolean("chosen_" + packageName, false) && !isPaid(packageName)
                    && isInstalled(packageName)) {
                setPaid(packageName);
                taskActiveListener.onReward(ActivityHolder.activity, offer.optInt("reward"));
            }
        }
    }

    public static boolean hasFollowTask() {
        // True only while settings has a task object and its reward has not yet been paid.
        return settings.optJSONObject("task") != null && !isPaid("task");
    }

    /**
     * Opens the follow task's page and pays its reward the first time.
     */
    public static void showOfferTask(int taskType) {
        JSONObject task = settings.optJSONObject("task");
        // The page opens on every call, but the reward below is paid only the first time.
        openPage(task.optString("page"));
        if (!isPaid("task")) {
            setPaid("task");
            taskRewardsListener.onReward(ActivityHolder.activity, task.optString("tip"), task.optInt("reward"));
        }
    }

    public static boolean hasMore() {
        // optString returns "" for a missing key, so hasMore is false when no "more" page is
        // configured.
        return !settings.optString("more").isEmpty();
    }

    public static void showMore() {
        openPage(settings.optString("more"));
    }

    private static void openPage(String url) {
        Log2.log("open " + url);
        // Uses the activity from onCreate, not the one passed to the show calls.
        ActivityHolder.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showExit(Activity activity, final ExitListener listener) {
        // Only the two buttons call the listener. Closing the dialog any other way calls neither
        // onExit nor onNo.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.velvorix_exit_message)
                .setPositiveButton(R.string.velvorix_yes, (dialog, which) -> listener.onExit())
                .setNegativeButton(R.string.velvorix_no, (dialog, which) -> listener.onNo())
                .show();
    }

    public static void exit(Activity activity) {
        // Only finishes this activity. No other SDK state is reset.
        activity.finish();
    }
}
