/*
 * Keeps the activity, the billing client and the leaderboards client in static fields, so Init
 * must run before any other call here, and a later Init replaces all three. Purchase results
 * arrive later through the listener registered in Init, while leaderboard scores are read when
 * asked for. Both are packed into the same JSON shape, ID, stringValue and intValue, and passed to
 * CallMethod.CallUnity.
 */
package com.unity3d.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.velvorix.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play billing and leaderboards for the Unity bridge. Init connects both; the purchase
 * result (ID 39) and the player's score (ID 402) go to Unity through CallMethod.CallUnity.
 */
public class GoogleIab {

	private static Activity m_Context = null;

	private static BillingClient billingClient = null;

	private static LeaderboardsClient leaderboardsClient = null;

	/**
	 * Request code given to startActivityForResult for both leaderboard screens.
	 */
	private static final int RC_LEADERBOARD_UI = 9004;

	public static void Init(Activity context) {
		m_Context = context;
		billingClient = new BillingClient(context, new BillingClient.PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(int responseCode, String sku) {
				Log.i("GooglePlay", "purchase " + sku + ": " + responseCode);
				JSONObject Jobj = new JSONObject();
				try {
					Jobj.put("ID", 39);
					Jobj.put("stringValue", sku);
					// Only BillingClient.OK maps to 1. Every other response code becomes 0, and
					// the raw code appears only in the log line above.
					Jobj.put("intValue", responseCode == BillingClient.OK ? 1 : 0);
					CallMethod.CallUnity(Jobj.toString());
				} catch (JSONException e) {
					Log.i("SDK_30", e.toString());
				}
			}
		});
		billingClient.startConnection(new BillingClient.BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int responseCode) {
				Log.i("GooglePlay", "billing setup finished: " + responseCode);
			}
		});
		leaderboardsClient = new LeaderboardsClient(context);
	}

	public static void launchPurchaseFlow(String skuid) {
		// Uses the activity stored by Init, not one passed per call.
		billingClient.launchBillingFlow(m_Context, skuid);
	}

	/**
	 * Submits to the game's leaderboard, whose id is the string resource leaderboard_id.
	 */
	public static void submitScore(int score) {
		leaderboardsClient.submitScore(m_Context.getString(R.string.leaderboard_id), score);
	}

	public static void showLeaderboard() {
		startLeaderboardUi(leaderboardsClient.getAllLeaderboardsIntent());
	}

	public static void loadLeaderboard(String leaderboardId) {
		startLeaderboardUi(leaderboardsClient.getLeaderboardIntent(leaderboardId));
	}

	public static void loadPlayerLeaderboard(String leaderboardId) {
		// The score is used exactly as returned. If building the JSON fails, the error is only
		// logged and Unity receives nothing.
		long score = leaderboardsClient.loadCurrentPlayerLeaderboardScore(leaderboardId);
		JSONObject Jobj = new JSONObject();
		try {
			Jobj.put("ID", 402);
			Jobj.put("stringValue", leaderboardId);
			Jobj.put("intValue", score);
			CallMethod.CallUnity(Jobj.toString());
		} catch (JSONException e) {
			Log.i("SDK_30", e.toString());
		}
	}

	private static void startLeaderboardUi(Intent intent) {
		try {
			// When no activity handles the intent, the exception is logged and swallowed, so
			// neither leaderboard call throws for that reason.
			m_Context.startActivityForResult(intent, RC_LEADERBOARD_UI);
		} catch (ActivityNotFoundException e) {
			Log.i("GooglePlay", e.toString());
		}
	}
}
