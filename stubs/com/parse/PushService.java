// Stand-in for Parse's push service: keeps the activity that opened pushes start.
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class PushService {
	public static Class<? extends Activity> defaultPushCallback;

	public static void setDefaultPushCallback(Context context_, Class<? extends Activity> cls_) {
		defaultPushCallback = cls_;
		Log.i("Parse", "default push callback " + cls_.getName());
	}
}
