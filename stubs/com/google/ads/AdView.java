// Stand-in for AdMob's banner: an empty view of the banner's size; logs each load.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
	public final String adUnitId;

	public AdView(Activity activity_, AdSize size_, String adUnitId_) {
		super(activity_);
		adUnitId = adUnitId_;
		float density = activity_.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (size_.width * density), (int) (size_.height * density)));
	}

	public void loadAd() { Log.i("AdMob", "banner " + adUnitId + " loaded"); }
}
