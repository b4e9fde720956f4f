// Stand-in for Amazon GameCircle's client: keeps and logs the features it is started with.
package com.amazon.ags.api;

import android.app.Application;
import android.util.Log;

import java.util.EnumSet;

public final class AmazonGamesClient {
	public static EnumSet<AmazonGamesFeature> features;

	public static void initialize(Application application_, EnumSet<AmazonGamesFeature> features_) {
		features = features_;
		Log.i("GameCircle", "started with " + features_);
	}
}
