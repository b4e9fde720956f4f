// Stand-in for PlayHaven's open request: keeps and logs the token and secret sent.
package com.playhaven.src.publishersdk.open;

import android.content.Context;
import android.util.Log;

import com.playhaven.src.common.PHConfig;

public class PHPublisherOpenRequest {
	public static String lastSent;

	public PHPublisherOpenRequest(Context context_) {}

	public void send() {
		lastSent = PHConfig.token + ":" + PHConfig.secret;
		Log.i("PlayHaven", "open request token=" + PHConfig.token + " secret=" + PHConfig.secret);
	}
}
