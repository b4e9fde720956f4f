/*
 * Robolectric tests that start each build of the activity and check what MJ2Activity and
 * MJ2Application pass to the service libraries, read back through static fields such as
 * AdColony.clientOptions and GamesClient.scores. launch sets the catalog path property, builds the
 * activity and runs the main looper, so dialogs and asynchronous answers are in place before the
 * assertions. Several tests read the latest alert dialog, so they depend on the order in which
 * dialogs were shown.
 */
package com.valrarex.slots;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdView;
import com.google.android.gms.games.GamesClient;
import com.google.android.vending.licensing.Policy;
import com.jalbera.mj2.MJ2Activity;
import com.jalbera.mj2.MJ2Application;
import com.jirbo.adcolony.AdColony;
import com.parse.Parse;
import com.parse.PushService;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;

import java.util.EnumSet;

import me.kiip.sdk.Kiip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each entry point as the manifest starts it; the *Starts tests are also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * setup() runs create, start and resume; the property is set first, so it is in place during
	 * those calls.
	 */
	static <T extends android.app.Activity> ActivityController<T> launch(Class<T> class_) {
		System.setProperty("store.catalog", "src/test/resources/catalog.properties");
		ActivityController<T> controller = Robolectric.buildActivity(class_).setup();
		idle();
		return controller;
	}

	static <T extends android.app.Activity> T start(Class<T> class_) { return launch(class_).get(); }

	/**
	 * Runs every task queued on the main looper, such as asynchronous store answers.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static String message() { return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString(); }

	static void clickPositive() {
		// The looper runs after the click, so the effects of the listener, such as a new dialog,
		// are visible to the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void applicationStarts() {
		// Robolectric creates the application before the test, so these values come from its
		// onCreate.
		assertEquals("YOUR_PARSE_APP_ID", Parse.applicationId);
		assertEquals(6, Parse.logLevel);
		assertEquals(MJ2Activity.class, PushService.defaultPushCallback);
		assertEquals("YOUR_KIIP_KEY", Kiip.getInstance().key);
		System.out.println("Application: Parse " + Parse.applicationId + ", Kiip " + Kiip.getInstance().key);
	}

	@Test
	public void emptyKeysSkipParseAndKiip() {
		// Both are cleared first, so the null checks show that this onCreate set neither of them.
		Parse.applicationId = null;
		Kiip.setInstance(null);
		new MJ2Application() {
			@Override protected String getKiipKey() { return "KEY_WITHOUT_SECRET"; }
		}.onCreate();
		assertNull(Parse.applicationId);
		assertNull(Kiip.getInstance());
	}

	@Test
	public void googlePlayBuildStarts() {
		ActivityController<Activity_GooglePlay> controller = launch(Activity_GooglePlay.class);
		Activity_GooglePlay activity = controller.get();
		assertEquals(7, activity.getRequestedOrientation());
		// configureAdColony puts version: in front of the versionName and adds the store string
		// after it.
		assertEquals("version:1.0,store:google", AdColony.clientOptions);
		assertEquals("YOUR_FLURRY_KEY", FlurryAgent.sessionKey);
		assertEquals("YOUR_PLAYHAVEN_TOKEN:YOUR_PLAYHAVEN_SECRET", PHPublisherOpenRequest.lastSent);
		// The content view's first child is the FrameLayout from onCreate, and that layout's first
		// child is the banner.
		AdView banner = (AdView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(50, banner.getLayoutParams().height);
		// The close message shows that the first licence answer here was a refusal other than
		// RETRY.
		assertEquals(activity.getString(R.string.licenseDialog_closeMsg), message());
		System.out.println("Activity_GooglePlay: licence dialog up: " + message());
		// stop runs onStop, whose onEndSession is expected to clear the session key.
		controller.stop();
		assertNull(FlurryAgent.sessionKey);
	}

	@Test
	public void amazonBuildStarts() {
		start(Activity_Amazon.class);
		assertEquals(EnumSet.of(AmazonGamesFeature.Leaderboards), AmazonGamesClient.features);
		assertEquals("version:1.0,store:amazon", AdColony.clientOptions);
		// Null shows the licence check never ran on this build.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		System.out.println("Activity_Amazon: started, no licence check");
	}

	@Test
	public void plainBuildStarts() {
		// This Activity is the class of this package, not android.app.Activity, which is why its
		// IAP_ and AdColony_ methods can be called.
		Activity activity = start(Activity.class);
		assertEquals("version:1.0", AdColony.clientOptions);
		assertFalse(activity.IAP_purchase("no_ads", 1));
		assertEquals("", activity.IAP_getProductInfoTitle("no_ads"));
		System.out.println("Activity: started, no store");
	}

	@Test
	public void adColonyShowsRewardAdsForRewardZonesOnly() {
		Activity activity = start(Activity.class);
		assertEquals(2, activity.AdColony_getZones().size());
		activity.AdColony_playVideo("YOUR_ADCOLONY_ZONE_1");
		// lastShown stays at the reward zone after the unknown zone, which gets a plain ad
		// instead.
		assertEquals("v4vc:YOUR_ADCOLONY_ZONE_1", AdColony.lastShown);
		activity.AdColony_playVideo("UNKNOWN_ZONE");
		assertEquals("v4vc:YOUR_ADCOLONY_ZONE_1", AdColony.lastShown);
	}

	@Test
	public void googlePlayScoresAndAchievementsGoOutWhileSignedIn() {
		// These collections are static and outlive a test, so each run clears them first.
		GamesClient.scores.clear();
		GamesClient.achievements.clear();
		Activity_GooglePlay activity = start(Activity_GooglePlay.class);
		activity.GooglePlay_submitScore("001", 500);
		// 999 maps to no id, so neither this score nor the unlock below is sent.
		activity.GooglePlay_submitScore("999", 1);
		activity.GooglePlay_unlockAchievement("005");
		activity.GooglePlay_unlockAchievement("999");
		assertEquals("{YOUR_LEADERBOARD_ID_001=500}", GamesClient.scores.toString());
		assertEquals("[YOUR_ACHIEVEMENT_ID_005]", GamesClient.achievements.toString());

		activity.GooglePlay_signOut();
		assertEquals(activity.getString(R.string.gamehelper_signout), ShadowToast.getTextOfLatestToast());
		// After signOut the client is not connected, so this score is dropped and the size stays
		// 1.
		activity.GooglePlay_submitScore("002", 7);
		assertEquals(1, GamesClient.scores.size());
	}

	@Test
	public void signInFailureShowsTheReasonsText() {
		Activity_GooglePlay activity = start(Activity_GooglePlay.class);
		// The last code is paired with the unknown-error text, so it must reach the switch's
		// default branch.
		int[] reasons = { GamesClient.RESULT_APP_MISCONFIGURED, GamesClient.RESULT_LICENSE_FAILED, GamesClient.RESULT_SIGN_IN_FAILED, 1 };
		int[] texts = { R.string.gamehelper_app_misconfigured, R.string.gamehelper_license_failed, R.string.gamehelper_sign_in_failed,
				R.string.gamehelper_unknown_error };
		for (int i = 0; i < reasons.length; i++) {
			activity.onSignInFailed(reasons[i]);
			assertEquals(activity.getString(texts[i]), message());
		}
	}

	@Test
	public void licenceDialogRetriesOrCloses() {
		Activity_GooglePlay activity = start(Activity_GooglePlay.class);
		AlertDialog closeDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(closeDialog).isCancelable());
		// RETRY shows a new dialog; its button reruns checkAccess, which here refuses again with
		// the close reason, and that dialog's button finishes the activity.
		activity.dontAllow(Policy.RETRY);
		assertEquals(activity.getString(R.string.licenseDialog_retryMsg), message());
		clickPositive();
		assertEquals(activity.getString(R.string.licenseDialog_closeMsg), message());
		assertNotSame(closeDialog, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(activity.isFinishing());
		clickPositive();
		assertTrue(activity.isFinishing());
	}
}
