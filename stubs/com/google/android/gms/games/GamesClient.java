// Stand-in for Google Play game services: signs a local player in when the app id is given, else
// fails as misconfigured (posted); keeps and logs scores and achievements.
package com.google.android.gms.games;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GamesClient {
	public static final int RESULT_SIGN_IN_FAILED = 10002, RESULT_LICENSE_FAILED = 10003, RESULT_APP_MISCONFIGURED = 10004;
	private static final String TAG = "GamesClient";

	public interface Listener {
		void onSignInSucceeded();
		void onSignInFailed(int reason_);
	}

	public static final Map<String, Long> scores = new HashMap<String, Long>();
	public static final Set<String> achievements = new HashSet<String>();
	private final String appId;
	private final Listener listener;
	private boolean connected;

	public GamesClient(Context context_, String appId_, Listener listener_) {
		appId = appId_;
		listener = listener_;
	}

	/**
	 * Signs in without Play services or a player account whenever appId is non-empty.
	 */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(() -> {
			connected = appId.length() > 0;
			Log.i(TAG, connected ? "signed in to " + appId : "sign-in failed: no app id");
			if (connected) listener.onSignInSucceeded();
			else listener.onSignInFailed(RESULT_APP_MISCONFIGURED);
		});
	}

	public boolean isConnected() { return connected; }

	/**
	 * Accepted even when not connected, and keeps the latest score rather than the best.
	 */
	public void submitScore(String leaderboardId_, long score_) {
		scores.put(leaderboardId_, score_);
		Log.i(TAG, "score " + score_ + " on " + leaderboardId_);
	}

	public void unlockAchievement(String achievementId_) {
		achievements.add(achievementId_);
		Log.i(TAG, "achievement " + achievementId_ + " unlocked");
	}

	public void signOut() {
		connected = false;
		Log.i(TAG, "signed out");
	}
}
