/*
 * Supplies the base MJ2Activity with this game's settings: license dialog text read from string
 * resources, keys and IDs for the ad and analytics services, a sensor-driven portrait orientation,
 * phone rather than tablet mode, and debug off. It also configures AdColony with two zones, and
 * the store-specific subclasses add the purchase wiring on top of it.
 */
package com.valrarex.slots;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import com.jirbo.adcolony.AdColony;
import com.jalbera.mj2.MJ2Activity;

import java.util.HashMap;
import java.util.Map;

public class Activity extends MJ2Activity {

	@Override
	protected String getLicenseDialogTitle() {
		return getString(R.string.licenseDialog_title);
	}

	@Override
	protected String getLicenseDialogRetry() {
		return getString(R.string.licenseDialog_retry);
	}

	@Override
	protected String getLicenseDialogClose() {
		return getString(R.string.licenseDialog_close);
	}

	@Override
	protected String getLicenseDialogRetryMsg() {
		return getString(R.string.licenseDialog_retryMsg);
	}

	@Override
	protected String getLicenseDialogCloseMsg() {
		return getString(R.string.licenseDialog_closeMsg);
	}

	@Override
	protected String getFlurryKey() {
		return "YOUR_FLURRY_KEY";
	}
	
	@Override
	protected String getPlayHavenToken() {
		return "YOUR_PLAYHAVEN_TOKEN";
	}
	
	@Override
	protected String getPlayHavenSecret() {
		return "YOUR_PLAYHAVEN_SECRET";
	}
	
	@Override
	protected String getGoogleAdMobId() {
		return "YOUR_ADMOB_AD_UNIT_ID";
	}
	
	/**
	 * configureAdColony, AdColony_getZones and AdColony_isV4VC all read these two zone IDs, so a
	 * change here reaches all three.
	 */
	private final String zone_1 = "YOUR_ADCOLONY_ZONE_1";
	private final String zone_2 = "YOUR_ADCOLONY_ZONE_2";
	private final boolean zone_v4vc_1 = true;
	private final boolean zone_v4vc_2 = true;
	
	@Override
	protected String getAdColonyAppId() {
		return "YOUR_ADCOLONY_APP_ID";
	}	
	
	@Override
	protected boolean isTabletApplication() {
		return false;
	}
	
	@Override
	protected int getActivityScreenOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	}
	
	@Override
	protected boolean isDEBUG() {
		return false;
	}
	
	@Override
	protected void configureAdColony(String appVersion_) {		
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// Client options form one comma-joined string; under the Google subclass it reads
			// version:<versionName>,store:google.
			String clientOptions = "version:" + info.versionName;
			// The store part is added only when the subclass returns a non-empty store string.
			if (getAdColonyStoreString().length() > 0) {
				clientOptions += (",store:" + getAdColonyStoreString());
			}
			AdColony.configure(this, clientOptions, getAdColonyAppId(), zone_1, zone_2);
		} catch (Exception e) {			
		}
	}
	
	@Override
	public Map<Integer, String> AdColony_getZones() {
		Map<Integer, String> zones = new HashMap<Integer, String>();
		// Keys 1 and 2 follow the order in which the zones are passed to AdColony.configure.
		zones.put(1, zone_1);
		zones.put(2, zone_2);
		return zones;
	}
	
	@Override
	protected boolean AdColony_isV4VC(String zone_) {
		// Matches by string equality against both zone IDs; a null zone_ throws
		// NullPointerException.
		return (zone_.equals(zone_1) || zone_.equals(zone_2));
	}	
	
}
