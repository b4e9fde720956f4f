// Stand-in for the licence check: there is no licence server, so every check is refused (posted).
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LicenseChecker {
	public LicenseChecker(Context context_, String publicKey_) {}

	public void checkAccess(final LicenseCheckerCallback callback_) {
		Log.i("LicenseChecker", "check refused: not licensed");
		new Handler(Looper.getMainLooper()).post(() -> callback_.dontAllow(Policy.NOT_LICENSED));
	}
}
