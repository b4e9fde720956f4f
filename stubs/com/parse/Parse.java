// Stand-in for Parse's set-up: keeps and logs what it is given.
package com.parse;

import android.content.Context;
import android.util.Log;

public final class Parse {
	public static int logLevel;
	public static String applicationId;

	public static void setLogLevel(int level_) { logLevel = level_; }

	public static void initialize(Context context_, String applicationId_, String clientKey_) {
		applicationId = applicationId_;
		Log.i("Parse", "initialize appId=" + applicationId_ + " clientKey=" + clientKey_ + " logLevel=" + logLevel);
	}
}
