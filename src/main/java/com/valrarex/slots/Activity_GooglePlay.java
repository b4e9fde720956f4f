/*
 * Google Play build of the game activity: it supplies sign-in error strings and the Play app,
 * leaderboard and achievement IDs from resources, tags AdColony with the google store, and routes
 * each IAP_ call to one MJ2GooglePlayIabHelper. The helper is built with the base64 public key and
 * registered in onCreate, then refreshed on each onResume. It gets activity results first in
 * onActivityResult and is destroyed and cleared in onDestroy.
 */
package com.valrarex.slots;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalbera.mj2.MJ2GooglePlayIabHelper;

import java.util.HashMap;
import java.util.Map;

public class Activity_GooglePlay extends Activity {

	@Override
	protected String get_gamehelper_app_misconfigured() {
		return getString(R.string.gamehelper_app_misconfigured);
	}

	@Override
	protected String get_gamehelper_sign_in_failed() {
		return getString(R.string.gamehelper_sign_in_failed);
	}

	@Override
	protected String get_gamehelper_license_failed() {
		return getString(R.string.gamehelper_license_failed);
	}

	@Override
	protected String get_gamehelper_unknown_error() {
		return getString(R.string.gamehelper_unknown_error);
	}

	@Override
	protected String get_gamehelper_signout() {
		return getString(R.string.gamehelper_signout);
	}

	/**
	 * Passed to the helper's constructor in onCreate as the app's base64-encoded public key.
	 */
	private final String googlePlayBase64EncodedPublicKey = "YOUR_GOOGLE_PLAY_BASE64_PUBLIC_KEY";

	/**
	 * The single accessor for the key, used both for the debug log and for building the helper.
	 */
	protected String _getGooglePlayLicense() {
		return googlePlayBase64EncodedPublicKey;
	}

	@Override
	protected String getAdColonyStoreString() {
		return "google";
	}

	@Override
	protected boolean isGooglePlayActivity() {
		return true;
	}

	@Override
	protected String getGooglePlayAppId() {
		return getString(R.string.app_id);
	}

	@Override
	protected String getGooglePlayLeaderboardId(String id_) {
		// The map is rebuilt on each call and reads the resource strings anew; "002" returns the
		// leaderboard_002 string, while any other key, such as "004" or null, returns null.
		Map<String, String> ids = new HashMap<String, String>() {
			{
				put("001", getString(R.string.leaderboard_001));
				put("002", getString(R.string.leaderboard_002));
				put("003", getString(R.string.leaderboard_003));
			}
		};
		return ids.get(id_);
	}

	@Override
	protected String getGooglePlayAchievementId(String id_) {
		// Same lookup as for leaderboards, with keys "001" through "005"; "006" returns null.
		Map<String, String> ids = new HashMap<String, String>() {
			{
				put("001", getString(R.string.achievement_001));
				put("002", getString(R.string.achievement_002));
				put("003", getString(R.string.achievement_003));
				put("004", getString(R.string.achievement_004));
				put("005", getString(R.string.achievement_005));
			}
		};
		return ids.get(id_);
	}

	@Override
	protected boolean hasGoogleStoreForIAP() {
		return true;
	}

	/**
	 * Null before onCreate, after onDestroy, or when hasGoogleStoreForIAP is false; the IAP_
	 * methods dereference it directly, so they need it to be set.
	 */
	private MJ2GooglePlayIabHelper googlePlayStoreFront;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		if (hasGoogleStoreForIAP()) {
			// isDEBUG is inherited as false from Activity, so this log line does not run unless
			// that override changes.
			if (isDEBUG())
				Log.v("MJ2Activity", "PublicKey: " + _getGooglePlayLicense());

			googlePlayStoreFront = new MJ2GooglePlayIabHelper(this,
					_getGooglePlayLicense());
			googlePlayStoreFront.IAP_register();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (googlePlayStoreFront != null) {
			// The helper is released and the field is nulled, so a later onResume check skips it.
			googlePlayStoreFront.IAP_destroy();
			googlePlayStoreFront = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (googlePlayStoreFront != null) {
			// Runs on every resume once the helper exists, including the first resume after
			// onCreate.
			googlePlayStoreFront.IAP_refreshFromResume();
		}
	}

	@Override
	public void IAP_reset() {
		googlePlayStoreFront.IAP_reset();
	}

	@Override
	public void IAP_addSKURequest(String sku_, int type_) {
		// Unlike the Amazon build, the type_ argument is passed through along with the SKU.
		googlePlayStoreFront.IAP_addSKURequest(sku_, type_);
	}

	@Override
	public void IAP_requestStoreInfo() {
		googlePlayStoreFront.IAP_requestStoreInfo();
	}

	@Override
	public boolean IAP_isStoreInfoReady() {
		return googlePlayStoreFront.IAP_isStoreInfoReady();
	}

	@Override
	public boolean IAP_isProductInfoAvailable(String sku_) {
		return googlePlayStoreFront.IAP_isProductInfoAvailable(sku_);
	}

	@Override
	public String IAP_getProductInfoTitle(String sku_) {
		return googlePlayStoreFront.IAP_getProductInfoTitle(sku_);
	}

	@Override
	public String IAP_getProductInfoDescription(String sku_) {
		return googlePlayStoreFront.IAP_getProductInfoDescription(sku_);
	}

	@Override
	public String IAP_getProductInfoLocalPrice(String sku_) {
		return googlePlayStoreFront.IAP_getProductInfoLocalPrice(sku_);
	}

	@Override
	public boolean IAP_purchase(String sku_, int quantity_) {
		return googlePlayStoreFront.IAP_purchase(sku_, quantity_);
	}

	@Override
	public boolean IAP_isTransactionPending() {
		return googlePlayStoreFront.IAP_isTransactionPending();
	}

	@Override
	public boolean IAP_isTransactionCompleted() {
		return googlePlayStoreFront.IAP_isTransactionCompleted();
	}

	@Override
	public boolean IAP_isTransactionFailed() {
		return googlePlayStoreFront.IAP_isTransactionFailed();
	}

	@Override
	public boolean IAP_isTransactionRestored() {
		return googlePlayStoreFront.IAP_isTransactionRestored();
	}

	@Override
	public boolean IAP_hasTransactionCompleted(String sku_) {
		return googlePlayStoreFront.IAP_hasTransactionCompleted(sku_);
	}

	@Override
	public boolean IAP_hasTransactionFailed(String sku_) {
		return googlePlayStoreFront.IAP_hasTransactionFailed(sku_);
	}

	@Override
	public boolean IAP_hasTransactionFailedWithError(String sku_) {
		return googlePlayStoreFront.IAP_hasTransactionFailedWithError(sku_);
	}

	@Override
	public boolean IAP_hasTransactionRestored(String sku_) {
		return googlePlayStoreFront.IAP_hasTransactionRestored(sku_);
	}

	@Override
	public void IAP_finalizeTransaction(String sku_) {
		googlePlayStoreFront.IAP_finalizeTransaction(sku_);
	}

	@Override
	public void IAP_finalizeFailedTransactions() {
		googlePlayStoreFront.IAP_finalizeFailedTransactions();
	}

	@Override
	public String IAP_getLastTransactionError() {
		return googlePlayStoreFront.IAP_getLastTransactionError();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper sees each result first; only when it returns false is the result passed on to
		// the base class.
		if (!googlePlayStoreFront.IAP_onActivityResult(requestCode, resultCode,
				data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
