/*
 * Bridges a Unity game and native Android ad, analytics, billing and Google Play Services code
 * through static methods on one class. init must run first with the host Activity. It stores the
 * Activity, derives native ad boxes from the screen size, configures SDKAgent and UMGameAgent,
 * registers ad and reward listeners and starts the Google Play checks. Unity then calls the two
 * UnityCall overloads with a numeric message ID, with or without a JSON argument, and each ID maps
 * to one ad, offer, analytics, purchase or leaderboard action. Results and rewards go back to
 * Unity as JSON strings through CallUnity, each with an ID field plus intValue or stringValue
 * fields.
 */
package com.unity3d.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.velvorix.sdk.AdListener;
import com.velvorix.sdk.ExitListener;
import com.velvorix.sdk.SDKAgent;
import com.velvorix.sdk.TaskActiveListener;
import com.velvorix.sdk.TaskRewardsSdkListener;
import com.velvorix.sdk.ads.model.AdBase;
import com.velvorix.sdk.ads.model.AdData;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so one Activity and one set of layout values serve the whole process, and a
 * later init call replaces them.
 */
public class CallMethod {

	/**
	 * Host Activity stored by init. It is passed to every SDKAgent show and hide call, to the Play
	 * Services check and to ShowMarket for ID 37, so those paths need init to have run first.
	 */
	private static Activity m_Context = null;
	private static ViewGroup unityView = null;


	private static ServiceConnection m_ServiceConn = null;

	/**
	 * Screen size in pixels. The 480 and 800 defaults are overwritten in init before anything
	 * reads them, because UnityCall's JSON cases declare their own locals with these names.
	 */
	private static int width = 480;

	private static int height = 800;
	/**
	 * Box in pixels for the main, pause and failed native ads, set by init. Until init runs, all
	 * four values are 0.
	 */
	private static int nativeHeight;

	private static int nativeWidth;

	private static int nativeX;

	private static int nativeY;


	/**
	 * Smaller box used only for the win-window native ad in UnityCall(17). It is also 0 before
	 * init.
	 */
	private static int winNativeHeight;

	private static int winNativeWidth;

	private static int winNativeX;

	private static int winNativeY;


	/**
	 * Set true only as the last step of init, so the has* wrappers and showOffer stay inert if
	 * init throws part way. The UnityCall methods do not check it.
	 */
	private static boolean beInitlize = false;

	/**
	 * Call this once with the host Activity before any other method here. It ends by marking the
	 * class initialised.
	 */
	public static void init(final Activity context, ViewGroup view) {
		
		Log.i("SDK_30", "Callmetho init");


		m_Context = context;
		unityView = view;

		width = context.getResources().getDisplayMetrics().widthPixels;

		height = context.getResources().getDisplayMetrics().heightPixels;

		// On a 1080x1920 screen: nativeHeight = (int)(1920*0.45) = 864, nativeWidth =
		// (int)(864*1.2) = 1036, nativeX = (int)((1080-1036)/2.0) = 22 and nativeY =
		// (int)(864*0.05) = 43. Each int cast truncates the fraction.
		nativeHeight = (int) (height * 0.45f);

		nativeWidth = (int) (nativeHeight * 1.2f);

		nativeX = (int) ((width - nativeWidth) / 2.0f);

		nativeY = (int) (nativeHeight * 0.05f);


		// The same layout at 38% of the screen height. On 1080x1920, winNativeHeight = 729,
		// winNativeWidth = (int)(729*1.2) = 874 and winNativeX = (int)((1080-874)/2.0) = 103.
		winNativeHeight = (int) (height * 0.38f);

		winNativeWidth = (int) (winNativeHeight * 1.2f);

		winNativeX = (int) ((width - winNativeWidth) / 2.0f);

		winNativeY = (int) (nativeHeight * 0.05f);


		// SDKAgent.onCreate runs before every other SDKAgent setting and listener registration in
		// this method.
		SDKAgent.onCreate(context);

		SDKAgent.setFacebookAnalytics(true);

		SDKAgent.setUmengAnalyticsType(1);

		SDKAgent.setCoinCurrency(0.20f);

		UMGameAgent.setDebugMode(true);

		// Only onAdClicked and onRewarded forward anything to Unity. Load, error and not-found
		// events are ignored.
		SDKAgent.setAdListener(new AdListener() {
			@Override
			public void onAdLoadSucceeded(AdBase ad) {
			}

			@Override
			public void onAdError(AdBase ad, String msg, Exception e) {
			}

			@Override
			public void onAdClicked(AdBase listener) {
				Log.i("adlistener","adclicked");
				Log.i("adlistener_name",listener.name);
				Log.i("adlistener_type",listener.type);
				Log.i("adlistener_class",listener.getClass().toString());
				
				// A click on a video ad goes to Unity as message ID 501, with stringValue "video"
				// and the ad's page in stringValue2. Clicks on other ad types are only logged.
				if(listener.type.equals("video"))
				{
					AdData data = (AdData)listener;
					Log.i("sdk_31", "video click successed:"+data.page);
					JSONObject Jobj = new JSONObject();
					try {
						Jobj.put("ID", 501);
						Jobj.put("stringValue", "video");
						Jobj.put("stringValue2", data.page);
						CallUnity(Jobj.toString());
					} catch (JSONException e) {
						Log.i("SDK_3029", e.toString());
					}
				}
			}

			@Override
			public void onRewarded(AdBase ad) {
				Log.i("adlistener_name",ad.name);
				Log.i("adlistener_type",ad.type);
				Log.i("adlistener_class",ad.getClass().toString());

				// The reward path needs both the video type and an AdData instance. It credits a
				// fixed 20, not an amount taken from the ad.
				if (ad.type.equals("video") && (ad instanceof AdData)) {
					AdData data = (AdData) ad;

					Log.i("sdk_31", "video task successed:"+data.page);
					
					Log.i("SDK_3029", "taskReward:" + 20);
					UMGameAgent.bonus(20, 2);
					// Unity gets ID 20, the same ID both task listeners use. Video rewards differ
					// only by their extra stringValue and stringValue2 fields.
					JSONObject Jobj = new JSONObject();
					try {
						Jobj.put("ID", 20);
						Jobj.put("intValue", 20);
						Jobj.put("stringValue", "video");
						Jobj.put("stringValue2", data.page);
						CallUnity(Jobj.toString());
					} catch (JSONException e) {
						Log.i("SDK_3029", e.toString());
					}
				}
			}

			@Override
			public void onAdNoFound(AdBase ad) {
			}
		});

		// Both task reward listeners record the SDK-supplied amount with UMGameAgent.bonus and
		// send it to Unity under ID 20 in intValue, with no stringValue fields.
		TaskActiveListener listener = new TaskActiveListener() {

			@Override
			public void onReward(Context context, int reward) {
				Log.i("SDK_3029", "taskReward:" + reward);
				UMGameAgent.bonus(reward, 2);
				JSONObject Jobj = new JSONObject();
				try {
					Jobj.put("ID", 20);
					Jobj.put("intValue", reward);
					CallUnity(Jobj.toString());
				} catch (JSONException e) {
					Log.i("SDK_3029", e.toString());
				}
			}

		};

		// This listener sends the same reply as the active-task listener; the tip text is not
		// forwarded.
		TaskRewardsSdkListener taskListener = new TaskRewardsSdkListener() {

			@Override
			public void onReward(Context context, String tip, int taskReward) {
				Log.i("sdk_31", "task successed");
				Log.i("SDK_3029", "taskReward:" + taskReward);
				UMGameAgent.bonus(taskReward, 2);
				JSONObject Jobj = new JSONObject();
				try {
					Jobj.put("ID", 20);
					Jobj.put("intValue", taskReward);
					CallUnity(Jobj.toString());
				} catch (JSONException e) {
					Log.i("SDK_3029", e.toString());
				}
			}

		};

		SDKAgent.setTaskRewardsListener(taskListener);

		SDKAgent.setTaskActivedListener(listener);

		// Runs after both task listeners are registered, so any reward callback it raises has a
		// listener to reach.
		SDKAgent.exeActiveTaskReward();
		// GoogleIab.Init runs next whatever the Play Services check returns.
		checkGooglePlayServices();
		GoogleIab.Init(m_Context);
		beInitlize = true;
	}


	/**
	 * 调用Unity的函数
	 */
	public static void CallUnity(String stringJson) {
		// Every reply, reward and click report in this class passes through here. Unity needs an
		// object named GameManager with an OnSDKMessage(string) method to receive them.
		UnityPlayer.UnitySendMessage("GameManager", "OnSDKMessage", stringJson);
	}	


	/**
	 * Calls from Unity that carry JSON parameters.
	 * @param id
	 * @param stringJson
	 *  ID    消息ID
	 *	stringValue		        字符串参数1
	 *	intValue		        整型参数1
	 */
	public static void UnityCall(int id, String stringJson){
		// Each case parses stringJson itself. A malformed string or a missing key throws
		// JSONException, which ends that case before any SDK call; some cases log it and some stay
		// silent. IDs not listed do nothing.
		switch (id) {
			case 3:          // check and show video
				try {
					JSONObject receiveParam = new JSONObject(stringJson);
					// The same page string goes to hasVideo and showVideo. The log line queries
					// hasVideo again, after any showVideo call.
					String page = receiveParam.getString("stringValue");
	
					// check and show video
					if (SDKAgent.hasVideo(page)) {
						SDKAgent.showVideo(page);
					}
					Log.i("sdk_", "hasvideo=>" + SDKAgent.hasVideo(page));
				} catch (JSONException e) {
				}
				break;
			case 17:         // show native at win window
				try {
					JSONObject JObject = new JSONObject(stringJson);
					// Coordinates come from Unity as numbers and are truncated by the int casts,
					// so x = 12.9 becomes 12. The one-argument UnityCall(17) uses the box from
					// init instead.
					double x = JObject.getDouble("x");
					double y = JObject.getDouble("y");
					double width = JObject.getDouble("width");
					double height = JObject.getDouble("height");
					SDKAgent.showNative(m_Context, (int)width, (int)height, (int)x, (int)y, "success");
					SDKAgent.showInterstitial("success");
				} catch (JSONException e) {
				}
				break;
			case 18:         // show native at pause screen
				try {
					JSONObject JObject = new JSONObject(stringJson);
					double x = JObject.getDouble("x");
					double y = JObject.getDouble("y");
					double width = JObject.getDouble("width");
					double height = JObject.getDouble("height");
					SDKAgent.showNative(m_Context, (int)width, (int)height, (int)x, (int)y, "pause");
					SDKAgent.showInterstitial("pause");
				} catch (JSONException e) {
				}
				break;
			case 19:        // show native at failed screen
				try {
					JSONObject JObject = new JSONObject(stringJson);
					double x = JObject.getDouble("x");
					double y = JObject.getDouble("y");
					double width = JObject.getDouble("width");
					double height = JObject.getDouble("height");
					SDKAgent.showNative(m_Context, (int)width, (int)height, (int)x, (int)y, "failed");
					SDKAgent.showInterstitial("failed");
				} catch (JSONException e) {
				}
				break;
			case 23:
				try {
					JSONObject JObject = new JSONObject(stringJson);
					// intValue is required; Android's JSONObject also turns a numeric string such
					// as "7" into 7 here.
					int level = JObject.getInt("intValue");
					SDKAgent.setLevel(level);
				} catch (JSONException e) {
					Log.i("SDK_30", e.toString());
				}
				break;
			case 26:
				try {
					JSONObject receiveParam = new JSONObject(stringJson);
					// Replies under ID 26 with intValue 1 when the named page has a video and 0
					// otherwise. A parse failure sends no reply, so Unity gets no answer.
					JSONObject JObject = new JSONObject();
					JObject.put("ID", 26);
					String page = receiveParam.getString("stringValue");
					if (SDKAgent.hasVideo(page)) {
						JObject.put("intValue", 1);
					} else {
						JObject.put("intValue", 0);
					}
					Log.i("sdk_", "hasvideo=>" + SDKAgent.hasVideo(page));
					CallUnity(JObject.toString());
				} catch (JSONException e) {
				}
				break;
        case 28:
            // startlevel
            try {
                JSONObject JObject = new JSONObject(stringJson);
                int level = JObject.getInt("intValue");
                Log.i("SDK_30", "startLevel:" + level);
                // Level names are "level-" plus the number, so intValue 5 is recorded as
                // "level-5". Cases 29 and 30 build names the same way, so start, fail and finish
                // events for one level match.
                UMGameAgent.startLevel("level-" + level);
            } catch (JSONException e) {
                Log.i("SDK_30", e.toString());
            }
            break;
        case 29:
            try {
                JSONObject JObject = new JSONObject(stringJson);
                int level = JObject.getInt("intValue");
                Log.i("SDK_30", "failLevel:" + level);
                UMGameAgent.failLevel("level-" + level);

            } catch (JSONException e) {
                Log.i("SDK_30", e.toString());
            }
            break;
        case 30:
            // finishlevel
            try {
                JSONObject JObject = new JSONObject(stringJson);
                int level = JObject.getInt("intValue");
                Log.i("SDK_30", "finishLevel:" + level);
                UMGameAgent.finishLevel("level-" + level);
            } catch (JSONException e) {
                Log.i("SDK_30", e.toString());
            }
            break;
        case 34:
            try {
                JSONObject JObject = new JSONObject(stringJson);
                // ID, number and price are all required before the item is recorded as used.
                String ID = JObject.getString("ID");
                int number = JObject.getInt("number");
                double price = JObject.getDouble("price");
                Log.i("SDK_30", JObject.toString());
                UMGameAgent.use(ID, number, price);
            } catch (JSONException e) {
                Log.i("SDK_30", e.toString());
            }
            break;
        case 35:
            try {
                JSONObject JObject = new JSONObject(stringJson);
                // Same payload as case 34, but recorded as a purchase.
                String ID = JObject.getString("ID");
                int number = JObject.getInt("number");
                double price = JObject.getDouble("price");
                Log.i("SDK_30", JObject.toString());
                UMGameAgent.buy(ID, number, price);
            } catch (JSONException e) {
                Log.i("SDK_30", e.toString());
            }
            break;
		case 39:
			// 支付购买
			Log.i("GooglePlay", "支付请求");
			try {
				JSONObject JObject = new JSONObject(stringJson);
				// The ID value is discarded, but getString still throws when the key is absent.
				// The payload must carry an ID field or the purchase flow never starts.
				JObject.getString("ID");
				String skuid = JObject.getString("stringValue");
				Log.i("SDK_30", JObject.toString());
				GoogleIab.launchPurchaseFlow(skuid);
			} catch (JSONException e) {
				Log.i("SDK_30", e.toString());
			}
			break;
		case 41:
			// 提交成绩
			Log.i("GooglePlay", "提交最高等级成绩");
			try {
				JSONObject JObject = new JSONObject(stringJson);
				// As in case 39, ID must be present or the score is not submitted.
				JObject.getString("ID");
				int score = JObject.getInt("intValue");
				Log.i("SDK_30", JObject.toString());
				GoogleIab.submitScore(score);
			} catch (JSONException e) {
				Log.i("SDK_30", e.toString());
			}
			break;
		case 43:
			// 购买金币统计
			Log.i("SDK_30", "购买金币统计");
			try {
				JSONObject JObject = new JSONObject(stringJson);
				JObject.getString("ID");
				int coinCount = JObject.getInt("coinCount");
				String productId = JObject.getString("productID");
				int source = JObject.getInt("source");
				double payMoney = JObject.getDouble("payMoney");
				Log.i("SDK_30", JObject.toString());
				// An empty productID selects the pay overload without a product. Any other value
				// is recorded as one unit of that product, with the coin count and source.
				if (productId.equals("")) {
					UMGameAgent.pay(payMoney, coinCount, source);
				} else {
					UMGameAgent.pay(payMoney, productId, 1, coinCount, source);
				}
			} catch (JSONException e) {
				Log.i("SDK_30", e.toString());
			}
			break;
		case 200: //has offer
			try {
				JSONObject JObect_get = new JSONObject(stringJson);
				JSONObject JObject_send = new JSONObject();
				JObject_send.put("ID", 200);
				// taskType is only logged. Availability is always checked with offer type 0 and
				// the available flag true, and the answer goes back under ID 200 as 1 or 0.
				int taskType = JObect_get.getInt("intValue");
				Log.i("SDK_30", "hasAllOffer_type:" + taskType);
				if (SDKAgent.hasOffer(0, true)) {
					// send to Unity that it has offer
					Log.i("SDK_30", "enter hasoffer");
					JObject_send.put("intValue", 1);
				} else {
					JObject_send.put("intValue", 0);
				}
				Log.i("SDK_30", "hasAllOffer:" + SDKAgent.hasOffer(0, true));
				CallUnity(JObject_send.toString());
			} catch (JSONException e) {
			}
			break;
		case 210: // show all offer
			try {
				JSONObject JObject = new JSONObject(stringJson);
				String taskEnterType = JObject.getString("stringValue");
				// The offer is shown only when hasOffer(0, true) reports one, with stringValue
				// passed as the entry page.
				if (SDKAgent.hasOffer(0, true)) {
					SDKAgent.showOffer(0, taskEnterType);
					Log.i("SDK_30", "show:"+SDKAgent.hasOffer(0, true));
				}
			} catch (JSONException e) {
			}
			break;
        case 401:
            // 排行榜
            try {
                JSONObject JObject = new JSONObject(stringJson);
                // The leaderboard ID comes from stringValue. Case 402 passes the same field to
                // GoogleIab.loadPlayerLeaderboard instead.
                String leaderboardid = JObject.getString("stringValue");
                GoogleIab.loadLeaderboard(leaderboardid);
            } catch (JSONException e) {
            }
            break;
        case 402:
            // 排行榜
            try {
                JSONObject JObject = new JSONObject(stringJson);
                String leaderboardid = JObject.getString("stringValue");
                GoogleIab.loadPlayerLeaderboard(leaderboardid);
            } catch (JSONException e) {
            }
            break;
		}

	}

	public static void ShowMarket(Activity activity)
	{
		String marketAppId = activity.getPackageName();	
		try  
		{
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher entry. That case takes the web link.
			Intent marketIntent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");  
			if (marketIntent == null) {
				// Play Store is not installed; open the web page instead
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + marketAppId)));
				return;
			}
			ComponentName marketComN = new ComponentName("com.android.vending", 
					"com.google.android.finsky.activities.LaunchUrlHandlerActivity");  
			marketIntent.setComponent(marketComN);  
			marketIntent.setData(Uri.parse("market://details?id=" + marketAppId));  
			// If the named component is not on this device, startActivity throws
			// ActivityNotFoundException and the catch opens the web listing.
			activity.startActivity(marketIntent);  
		}  
		catch (ActivityNotFoundException e)  
		{  
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + marketAppId)));  
		}
	}


	/**
	 * Calls from Unity without parameters.
	 * @param id
	 */
	public static void UnityCall(int id) {

		// IDs overlap with the JSON overload. Here 3 and 26 use the fixed "main" page and 17 to 19
		// use the boxes from init, while the JSON version takes the page or coordinates from
		// Unity.
		Log.i("Unity", "UnityCall, id:" + id);

		switch (id) {
			case 1: {
				// Checks availability before showing, unlike the plain interstitial cases 2 and 14
				// to 16, which call showInterstitial directly.
				if(SDKAgent.hasInterstitialGift("gift")){
					SDKAgent.showInterstitialGift("gift");
				}
				break;
			}
			case 2: {
				SDKAgent.showInterstitial("home");
				break;
			}
			case 3: {
				if (SDKAgent.hasVideo("main")) {
					SDKAgent.showVideo("main");
				}
				break;
			}
			case 4: {   // show native
				Log.i("sdk", "Unity Pause Call Native");
				// The native ad needs hasNative("main"), but the pause interstitial is requested
				// either way.
				if (SDKAgent.hasNative("main")) {
					SDKAgent.showNative(m_Context, nativeWidth, nativeHeight, nativeX, nativeY, "main");
				}
				SDKAgent.showInterstitial("pause");
				break;
			}
			case 5: {   // hide native
				SDKAgent.hideNative(m_Context);
				break;
			}
			case 6: { // show banner
				Log.i("SDK_30", "unity call showBanner");
				SDKAgent.showBanner(m_Context);
				break;
			}
			case 7: {   // hide banner
				SDKAgent.hideBanner(m_Context);
				break;
			}
			case 9: {   // hide icon
				SDKAgent.hideIcon(m_Context);
				break;
			}
			case 11: { // show offer
				if (SDKAgent.hasOffer(1)) {
					SDKAgent.showOffer(1,"main");
				}
				break;
			}
			case 12: { // show more
				Log.i("SDK_3029", "showMoreCall");
				if (SDKAgent.hasMore()) {
					SDKAgent.showMore();
				}
				break;
			}
			case 13: { // show task
				if (SDKAgent.hasFollowTask()) {
					SDKAgent.showOfferTask(1);
				}
				break;
			}
			case 14: {  // show interstitial at pause screen
				SDKAgent.showInterstitial("pause");
				break;
			}
			case 15: {  // show interstitial at win screen
				SDKAgent.showInterstitial("success");
				break;
			}
			case 16: {  // show interstitial at failed screen
				SDKAgent.showInterstitial("failed");
				break;
			}
			case 17: {  // show native at win window
				// Uses the smaller win-window box; 18 and 19 use the main box.
				SDKAgent.showNative(m_Context, winNativeWidth, winNativeHeight, winNativeX,winNativeY, "success");
				SDKAgent.showInterstitial("success");
				break;
			}
			case 18: {  // show native at pause screen
				SDKAgent.showNative(m_Context, nativeWidth, nativeHeight, nativeX, nativeY, "pause");
				SDKAgent.showInterstitial("pause");
				break;
			}
			case 19: {  // show native at failed screen
				SDKAgent.showNative(m_Context, nativeWidth, nativeHeight, nativeX, nativeY, "failed");
				SDKAgent.showInterstitial("failed");
				break;
			}
			case 24: {  // has native at main(检查原生)
				try {
					JSONObject JObject = new JSONObject();
					JObject.put("ID", 24);

					// Replies under ID 24 with 1 or 0. Cases 26, 27, 31 and 32 reply the same way
					// for their own checks.
					if (SDKAgent.hasNative("main")) {
						JObject.put("intValue", 1);
					} else {
						JObject.put("intValue", 0);
					}
					Log.i("SDK_30", "hasNative:"+SDKAgent.hasNative("main"));
					CallUnity(JObject.toString());
				} catch (JSONException e) {
				}
				break;
			}
			case 25: { // hasOffer, always reports none
				try {
					JSONObject JObject = new JSONObject();
					JObject.put("ID", 25);
					JObject.put("intValue", 0);
					CallUnity(JObject.toString());
				} catch (JSONException e) {
				}
				break;
			}
			case 26: { // hasVideo
				try {
					JSONObject JObject = new JSONObject();
					JObject.put("ID", 26);
					if (SDKAgent.hasVideo("main")) {
						JObject.put("intValue", 1);
					} else {
						JObject.put("intValue", 0);
					}
					CallUnity(JObject.toString());
				} catch (JSONException e) {
				}
				break;
			}
			case 27: { //hasInterstitialGift
				try {
					JSONObject JObject = new JSONObject();
					JObject.put("ID", 27);
					if (SDKAgent.hasInterstitialGift("gift")) {
						JObject.put("intValue", 1);
					} else {
						JObject.put("intValue", 0);
					}
					CallUnity(JObject.toString());
				} catch (JSONException e) {
				}
				break;
			}
			case 31: { //has more
				try {
					JSONObject JObject = new JSONObject();
					JObject.put("ID", 31);
					if (SDKAgent.hasMore()) {
						JObject.put("intValue", 1);
					} else {
						JObject.put("intValue", 0);
					}
					CallUnity(JObject.toString());
				} catch (JSONException e) {
				}
				break;
			}
			case 32: { //has offer
				try {
					JSONObject JObject = new JSONObject();
					JObject.put("ID", 32);
					// Uses the argument-less hasOffer, unlike ID 200 in the JSON overload, which
					// asks hasOffer(0, true).
					if (SDKAgent.hasOffer()) {
						JObject.put("intValue", 1);
					} else {
						JObject.put("intValue", 0);
					}
					CallUnity(JObject.toString());
				} catch (JSONException e) {
				}
				break;
			}
			case 33: {   // show exit
				Log.i("SDK_30", "showExit");
				// The exit dialog is shown with the stored Activity, but confirming exits through
				// UnityPlayer.currentActivity. Choosing no does nothing.
				SDKAgent.showExit(m_Context,new ExitListener(){
					@Override
					public void onExit() {
						SDKAgent.exit(UnityPlayer.currentActivity);
					}

					@Override
					public void onNo() {
					}
				});
				break;
			}
			case 37: {
				// Needs init to have set m_Context, since that Activity builds the store intent.
				ShowMarket(m_Context);
				break;
			}
			case 38: {
				GoogleIab.showLeaderboard();
				break;
			}
			case 42: {
				SDKAgent.hideInterstitial(m_Context);
				break;
			}
		}

	}


	/**
	 * 检查谷歌服务
	 */
	private static boolean checkGooglePlayServices(){
		// Returns true only when Play Services reports SUCCESS. For a user-resolvable error it
		// shows the platform's resolution dialog, for any other error it only logs, and both
		// return false. Reads m_Context, so it works only once init has stored the Activity.
		boolean haveVersion = true;
		int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(m_Context);

		if( result != ConnectionResult.SUCCESS ){    //  该设备不支持谷歌服务
			if( GoogleApiAvailability.getInstance().isUserResolvableError(result) ) {    //　于该设备上，谷歌服务可以在特定的帮助下使用
				// 获取错误发生的对话方法

				GoogleApiAvailability.getInstance().getErrorDialog(m_Context, result, 1).show();
			} else {                // 设备不支持该应用
				Log.i("GooglePlay", "This device is not supported GoogleService" );
			}
			haveVersion = false;
		} else {                    // 该设备支持Google Play
			Log.i("GooglePlay", "This device is supported GoogleService" );
			haveVersion = true;
		}

		return haveVersion;

	}


	public static boolean hasBanner(String page) {
		// Each has* wrapper returns false until init completes and otherwise passes the SDKAgent
		// answer through.
		if (!beInitlize) {
			return false;
		}
		return SDKAgent.hasBanner(page);
	}

	public static boolean hasInterstitialGift(String page) {
		if (!beInitlize) {
			return false;
		}
		return SDKAgent.hasInterstitialGift(page);
	}

	public static boolean hasNative(String page) {
		if (!beInitlize) {
			return false;
		}
		return SDKAgent.hasNative(page);
	}

	public static boolean hasVideo(String page) {
		if (!beInitlize) {
			return false;
		}
		return SDKAgent.hasVideo(page);
	}

	public static boolean hasOffer(int offerType, boolean available) {
		if (!beInitlize) {
			return false;
		}
		boolean result = SDKAgent.hasOffer(offerType, available);
		if( result )
			Log.i("SDK_3", "has has offer!!!!!!");
		else
			Log.i("SDK_3", "nono has has offer!!!!!!");
		return SDKAgent.hasOffer(offerType, available);
	}

	public static boolean hasMore() {
		if (!beInitlize) {
			return false;
		}
		return SDKAgent.hasMore();
	}

	public static void showOffer(int offerType, String page) {
		// Does nothing before init, or when no available offer of that type exists. page is
		// forwarded as the entry point.
		if (!beInitlize) {
			return;
		}
		Log.i("SDK_3", offerType + "/" + page);
		if (SDKAgent.hasOffer(offerType, true)) {
			SDKAgent.showOffer(offerType, page);
			Log.i("SDK_3", "show new offer system.");
		}
	}

	public static void setHomeShowInterstitial(boolean enable) {
		// Unlike the wrappers above, this one has no init check; the flag goes straight to
		// SDKAgent.
		SDKAgent.setHomeShowInterstitial(enable);
	}
}
