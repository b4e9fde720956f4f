// Stand-in for AdColony: keeps and logs its configuration; shows (logs) ads of configured zones only.
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public final class AdColony {
	public static String clientOptions, lastShown;
	public static List<String> zones = Arrays.asList();

	public static void configure(Activity activity_, String clientOptions_, String appId_, String... zoneIds_) {
		clientOptions = clientOptions_;
		zones = Arrays.asList(zoneIds_);
		Log.i("AdColony", "configure " + clientOptions_ + " app=" + appId_ + " zones=" + zones);
	}

	/**
	 * Nothing is displayed: a configured zone is only logged and recorded in lastShown.
	 */
	static void show(String kind_, String zone_) {
		boolean known = zones.contains(zone_);
		if (known) lastShown = kind_ + ":" + zone_;
		Log.i("AdColony", kind_ + " ad " + zone_ + (known ? " shown" : " refused: zone not configured"));
	}
}
