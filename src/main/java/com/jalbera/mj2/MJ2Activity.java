/*
 * Turns each third-party service on only when a subclass override supplies its key, flag or
 * feature set. onCreate sets the orientation and builds the banner layout, then configures
 * AdColony, PlayHaven and GameCircle, and on Google Play builds starts the licence check and the
 * games client. Flurry sessions follow onStart and onStop. The licence checker and games client
 * made in onCreate are the only state later calls share: dontAllow reuses the checker for a retry,
 * and the score, achievement and sign-out calls act only while that client is connected. The IAP
 * methods answer as if no store exists, for subclasses to replace.
 */
package com.jalbera.mj2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.gms.games.GamesClient;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/******************************************************
 *
 * Class Description:
 *   Base Activity class; sets up ads, analytics, game
 *   services and the licence check when subclasses
 *   supply their keys.
 *
 ******************************************************/
public class MJ2Activity	extends Activity implements LicenseCheckerCallback, GamesClient.Listener
{
	public static final String TAG = "MJ2Activity";

	/**
	 * Gates every Log.d call in this class; it is false here, so a subclass must return true to
	 * get that logging.
	 */
	protected boolean isDEBUG() { return false; }

	/**
	 * Empty by default, which leaves each service off. Subclasses override these.
	 */
	protected int getActivityScreenOrientation() { return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; }
	/**
	 * Chooses the banner size in onCreate: IAB_LEADERBOARD when true, BANNER otherwise.
	 */
	protected boolean isTabletApplication() { return false; }
	/**
	 * When true, onCreate runs the licence check and connects the games client; otherwise both
	 * fields stay null, so isSignedIn is false and every GooglePlay_ call does nothing.
	 */
	protected boolean isGooglePlayActivity() { return false; }
	protected boolean hasGoogleStoreForIAP() { return false; }
	protected boolean hasAmazonStoreForIAP() { return false; }

	/**
	 * Texts of the dialog dontAllow shows: Retry and RetryMsg serve a Policy.RETRY refusal, Close
	 * and CloseMsg every other reason.
	 */
	protected String getLicenseDialogTitle() { return ""; }
	protected String getLicenseDialogRetry() { return ""; }
	protected String getLicenseDialogClose() { return ""; }
	protected String getLicenseDialogRetryMsg() { return ""; }
	protected String getLicenseDialogCloseMsg() { return ""; }
	/**
	 * Passed to the LicenseChecker in onCreate, and read only when isGooglePlayActivity is true.
	 */
	protected String _getGooglePlayLicense() { return ""; }

	/**
	 * Messages onSignInFailed picks by GamesClient result code; get_gamehelper_signout is instead
	 * the toast text of GooglePlay_signOut.
	 */
	protected String get_gamehelper_app_misconfigured() { return ""; }
	protected String get_gamehelper_sign_in_failed() { return ""; }
	protected String get_gamehelper_license_failed() { return ""; }
	protected String get_gamehelper_unknown_error() { return ""; }
	protected String get_gamehelper_signout() { return ""; }
	protected String getGooglePlayAppId() { return ""; }
	/**
	 * Maps the game's own id to a leaderboard id; null, as here, makes GooglePlay_submitScore send
	 * nothing for that id.
	 */
	protected String getGooglePlayLeaderboardId(String id_) { return null; }
	/**
	 * Same mapping for achievements; a null id makes GooglePlay_unlockAchievement send nothing.
	 */
	protected String getGooglePlayAchievementId(String id_) { return null; }

	/**
	 * An empty key skips both the session start in onStart and the session end in onStop, so the
	 * two calls stay paired.
	 */
	protected String getFlurryKey() { return ""; }
	/**
	 * Only the token is checked; once it is non-empty the secret is copied as well, even when
	 * empty.
	 */
	protected String getPlayHavenToken() { return ""; }
	protected String getPlayHavenSecret() { return ""; }
	protected String getGoogleAdMobId() { return ""; }
	/**
	 * A non-empty id makes onCreate call configureAdColony.
	 */
	protected String getAdColonyAppId() { return ""; }
	/**
	 * Appended to AdColony's options as ",store:" plus this string, but only when it is non-empty.
	 */
	protected String getAdColonyStoreString() { return ""; }
	/**
	 * Null skips GameCircle; any non-null set, even an empty one, starts it in onCreate.
	 */
	protected EnumSet<AmazonGamesFeature> getAmazonGameCircleFeatures() { return null; }
	/**
	 * Only the map's values reach AdColony, as the zone ids; the Integer keys are not read here.
	 * Each call builds a new empty map, so no zone is registered unless a subclass overrides this.
	 */
	public Map<Integer, String> AdColony_getZones() { return new HashMap<Integer, String>(); }
	/**
	 * Decides per zone whether AdColony_playVideo shows a reward (V4VC) ad or a plain video ad.
	 */
	protected boolean AdColony_isV4VC(String zone_) { return false; }

	/**
	 * Set only in onCreate on Google Play builds and null otherwise; dontAllow reuses it for a
	 * retry.
	 */
	private LicenseChecker licenseChecker;
	/**
	 * Also set only on Google Play builds; isSignedIn checks it for null before asking whether it
	 * is connected.
	 */
	private GamesClient gamesClient;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		if (isDEBUG()) Log.d(TAG, "onCreate()");

		// The default UNSPECIFIED leaves the choice of orientation to the system.
		setRequestedOrientation(getActivityScreenOrientation());

		// The content view holds the banner.
		FrameLayout layout = new FrameLayout(this);
		// A zero-length id skips the banner, so the content view is an empty FrameLayout.
		if (getGoogleAdMobId().length() > 0) {
			AdView adView = new AdView(this, isTabletApplication() ? AdSize.IAB_LEADERBOARD : AdSize.BANNER, getGoogleAdMobId());
			layout.addView(adView);
			adView.loadAd();
		}
		// The layout becomes the content view even without a banner, so the view tree is the same
		// on every build.
		setContentView(layout);

		// The versionName is read from the package manager; any exception, a failed lookup
		// included, is only logged, and start-up carries on without AdColony.
		if (getAdColonyAppId().length() > 0) {
			try {
				configureAdColony(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			} catch (Exception e) {
				if (isDEBUG()) Log.d(TAG, "configureAdColony: " + e);
			}
		}

		// PHConfig is static, so the token and secret must be set before the open request is sent.
		if (getPlayHavenToken().length() > 0) {
			PHConfig.token = getPlayHavenToken();
			PHConfig.secret = getPlayHavenSecret();
			new PHPublisherOpenRequest(this).send();
		}

		if (getAmazonGameCircleFeatures() != null)
			AmazonGamesClient.initialize(getApplication(), getAmazonGameCircleFeatures());

		// checkAccess reports to this activity as its LicenseCheckerCallback, and the games client
		// reports sign-in through onSignInSucceeded and onSignInFailed.
		if (isGooglePlayActivity()) {
			licenseChecker = new LicenseChecker(this, _getGooglePlayLicense());
			licenseChecker.checkAccess(this);

			gamesClient = new GamesClient(this, getGooglePlayAppId(), this);
			gamesClient.connect();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (getFlurryKey().length() > 0) FlurryAgent.onStartSession(this, getFlurryKey());
	}

	@Override
	protected void onStop() {
		// The session is ended before super.onStop, the reverse of the order used in onStart.
		if (getFlurryKey().length() > 0) FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * Builds the options string: versionName 1.0 with store string google gives
	 * version:1.0,store:google, and with an empty store string just version:1.0. The zone array
	 * follows the iteration order of the map's values.
	 */
	protected void configureAdColony(String appVersion_) {
		String clientOptions = "version:" + appVersion_;
		if (getAdColonyStoreString().length() > 0) {
			clientOptions += (",store:" + getAdColonyStoreString());
		}
		AdColony.configure(this, clientOptions, getAdColonyAppId(), AdColony_getZones().values().toArray(new String[0]));
	}

	public void AdColony_playVideo(String zone_) {
		if (isDEBUG()) Log.d(TAG, "AdColony_playVideo(\"" + zone_ + "\")");

		// A zone that is not flagged, one that was never registered included, gets a plain video
		// ad.
		if (AdColony_isV4VC(zone_))
			new AdColonyV4VCAd(zone_).show();
		else
			new AdColonyVideoAd(zone_).show();
	}

	// A refusal that says "retry" offers to check again; any other closes the activity.
	@Override
	public void dontAllow(int reason_) {
		if (isDEBUG()) Log.d(TAG, "dontAllow(" + reason_ + ")");

		// Only Policy.RETRY counts as retryable; every other reason gets the close message and
		// button.
		final boolean retry = (reason_ == Policy.RETRY);
		new AlertDialog.Builder(this)
				.setTitle(getLicenseDialogTitle())
				.setCancelable(false)
				.setMessage(retry ? getLicenseDialogRetryMsg() : getLicenseDialogCloseMsg())
				.setPositiveButton(retry ? getLicenseDialogRetry() : getLicenseDialogClose(), (dialog_, which_) -> {
					// A retry starts a new checkAccess, which can end in another dontAllow and a
					// new dialog; the close button finishes this activity only.
					if (retry)
						licenseChecker.checkAccess(this);
					else
						finish();
				})
				.show();
	}

	/**
	 * Success is only logged; the score and achievement calls find the connection through
	 * isSignedIn.
	 */
	@Override
	public void onSignInSucceeded() { if (isDEBUG()) Log.d(TAG, "onSignInSucceeded()"); }

	@Override
	public void onSignInFailed(int reason_) {
		if (isDEBUG()) Log.d(TAG, "onSignInFailed(" + reason_ + ")");

		String message;
		// Any code not listed falls to the unknown-error text; the neutral OK button has no
		// listener, so it just closes the dialog.
		switch (reason_) {
			case GamesClient.RESULT_APP_MISCONFIGURED: message = get_gamehelper_app_misconfigured(); break;
			case GamesClient.RESULT_LICENSE_FAILED: message = get_gamehelper_license_failed(); break;
			case GamesClient.RESULT_SIGN_IN_FAILED: message = get_gamehelper_sign_in_failed(); break;
			default: message = get_gamehelper_unknown_error(); break;
		}
		new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}

	/**
	 * False when the client was never made, as on builds that are not Google Play ones, or when it
	 * is not connected.
	 */
	private boolean isSignedIn() { return gamesClient != null && gamesClient.isConnected(); }

	/**
	 * Sends only when the id maps to a leaderboard and the client is connected; otherwise the
	 * score is dropped, not queued.
	 */
	public void GooglePlay_submitScore(String id_, long score_) {
		String leaderboardId = getGooglePlayLeaderboardId(id_);
		if (isDEBUG()) Log.d(TAG, "GooglePlay_submitScore(\"" + id_ + "\" -> " + leaderboardId + ", " + score_ + ")");

		if (leaderboardId != null && isSignedIn()) gamesClient.submitScore(leaderboardId, score_);
	}

	public void GooglePlay_unlockAchievement(String id_) {
		String achievementId = getGooglePlayAchievementId(id_);
		if (isDEBUG()) Log.d(TAG, "GooglePlay_unlockAchievement(\"" + id_ + "\" -> " + achievementId + ")");

		// An unmapped id or a client that is not connected drops the unlock without a message.
		if (achievementId != null && isSignedIn()) gamesClient.unlockAchievement(achievementId);
	}

	public void GooglePlay_signOut() {
		if (isDEBUG()) Log.d(TAG, "GooglePlay_signOut()");

		// Returns before the toast, so a sign-out while not connected shows nothing.
		if (!isSignedIn()) return;
		Toast.makeText(this, get_gamehelper_signout(), Toast.LENGTH_SHORT).show();
		gamesClient.signOut();
	}

	// In-app purchases: with no store every call answers false or "".
	public void IAP_reset() {}
	public void IAP_addSKURequest(String sku_, int type_) {}
	public void IAP_requestStoreInfo() {}
	public boolean IAP_isStoreInfoReady() { return false; }
	public boolean IAP_isProductInfoAvailable(String sku_) { return false; }
	public String IAP_getProductInfoTitle(String sku_) { return ""; }
	public String IAP_getProductInfoDescription(String sku_) { return ""; }
	public String IAP_getProductInfoLocalPrice(String sku_) { return ""; }
	/**
	 * False tells the caller that no purchase was started.
	 */
	public boolean IAP_purchase(String sku_, int quantity_) { return false; }
	public boolean IAP_isTransactionPending() { return false; }
	public boolean IAP_isTransactionCompleted() { return false; }
	public boolean IAP_isTransactionFailed() { return false; }
	public boolean IAP_isTransactionRestored() { return false; }
	public boolean IAP_hasTransactionCompleted(String sku_) { return false; }
	public boolean IAP_hasTransactionFailed(String sku_) { return false; }
	public boolean IAP_hasTransactionFailedWithError(String sku_) { return false; }
	public boolean IAP_hasTransactionRestored(String sku_) { return false; }
	public void IAP_finalizeTransaction(String sku_) {}
	public void IAP_finalizeFailedTransactions() {}
	public String IAP_getLastTransactionError() { return ""; }
}
