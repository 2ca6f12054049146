// Stand-in for Google Play Games' leaderboards (not served): it keeps the best submitted score of
// each leaderboard and hands out the intents of the leaderboard screens.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    private static final Map<String, Long> bestScores = new HashMap<>();

    public LeaderboardsClient(Activity activity) {
    }

    public void submitScore(String leaderboardId, long score) {
        bestScores.merge(leaderboardId, score, Math::max);
    }

    public long loadCurrentPlayerLeaderboardScore(String leaderboardId) {
        return bestScores.getOrDefault(leaderboardId, 0L);
    }

    public Intent getAllLeaderboardsIntent() {
        return new Intent(ACTION_SHOW_LEADERBOARDS);
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }
}
