// Stand-in for Flurry analytics: keeps and logs the open session's key.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	public static String sessionKey;

	public static void onStartSession(Context context_, String key_) {
		sessionKey = key_;
		Log.i("Flurry", "session started key=" + key_);
	}

	public static void onEndSession(Context context_) {
		Log.i("Flurry", "session ended key=" + sessionKey);
		sessionKey = null;
	}
}
