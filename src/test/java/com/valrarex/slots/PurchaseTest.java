/*
 * Tests the IAP_ calls of both store builds against the catalog in catalog.properties;
 * Catalog.paid chooses between a refused and a completed purchase, and Catalog.owned lists what
 * the user holds. Each test starts as an unpaid user owning nothing. Amazon answers arrive when
 * the looper runs, while Google Play purchase results are fed back through the activity's result
 * mechanism, as the purchase flow returns them.
 */
package com.valrarex.slots;

import static com.valrarex.slots.AppTest.idle;
import static com.valrarex.slots.AppTest.launch;
import static com.valrarex.slots.AppTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import store.Catalog;

/** In-app purchases of both store builds, on src/test/resources/catalog.properties. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Catalog's fields are static, so each test resets them.
	 */
	@Before
	public void unpaidUserOwningNothing() {
		Catalog.paid = false;
		Catalog.owned.clear();
	}

	static void storeInfoIsRead(Activity activity_) {
		activity_.IAP_reset();
		activity_.IAP_addSKURequest("coins_100", 0);
		activity_.IAP_addSKURequest("no_ads", 1);
		activity_.IAP_addSKURequest("unknown_sku", 0);
		activity_.IAP_requestStoreInfo();
		// Not ready right after the request but ready once the looper runs; ready still holds
		// while unknown_sku has no product info.
		assertFalse(activity_.IAP_isStoreInfoReady());
		idle();
		assertTrue(activity_.IAP_isStoreInfoReady());
		assertEquals("100 Coins", activity_.IAP_getProductInfoTitle("coins_100"));
		assertEquals("$0.99", activity_.IAP_getProductInfoLocalPrice("coins_100"));
		assertEquals("Removes the banner", activity_.IAP_getProductInfoDescription("no_ads"));
		assertFalse(activity_.IAP_isProductInfoAvailable("unknown_sku"));
	}

	@Test
	public void storeInfoOfBothStores() {
		storeInfoIsRead(start(Activity_Amazon.class));
		storeInfoIsRead(start(Activity_GooglePlay.class));
	}

	@Test
	public void amazonRefusesAnUnpaidPurchase() {
		Activity_Amazon activity = start(Activity_Amazon.class);
		// A quantity of 2 is refused without opening a transaction.
		assertFalse(activity.IAP_purchase("no_ads", 2));
		assertTrue(activity.IAP_purchase("no_ads", 1));
		// Pending until the looper delivers the store's answer.
		assertTrue(activity.IAP_isTransactionPending());
		idle();
		assertTrue(activity.IAP_hasTransactionFailed("no_ads"));
		activity.IAP_finalizeFailedTransactions();
		assertFalse(activity.IAP_isTransactionFailed());
	}

	@Test
	public void amazonPaidPurchaseCompletesAndIsRestoredOnResume() {
		Catalog.paid = true;
		ActivityController<Activity_Amazon> controller = launch(Activity_Amazon.class);
		Activity_Amazon activity = controller.get();
		activity.IAP_purchase("no_ads", 1);
		idle();
		assertTrue(activity.IAP_hasTransactionCompleted("no_ads"));
		activity.IAP_finalizeTransaction("no_ads");
		assertFalse(activity.IAP_isTransactionCompleted());

		// Pause and resume make the build refresh owned items, which restores the entitlement that
		// finalize dropped.
		controller.pause().resume();
		idle();
		assertTrue(activity.IAP_hasTransactionRestored("no_ads"));
		activity.IAP_finalizeTransaction("no_ads");
		assertFalse(activity.IAP_isTransactionRestored());
	}

	/**
	 * Answers the next started-for-result intent, so it must be called right after IAP_purchase to
	 * answer that purchase flow.
	 */
	static void answerPurchase(Activity_GooglePlay activity_, int resultCode_) {
		shadowOf(activity_).receiveResult(shadowOf(activity_).getNextStartedActivityForResult().intent, resultCode_, null);
	}

	@Test
	public void googlePlayRefusesAnUnpaidPurchaseAndTakesACancel() {
		Activity_GooglePlay activity = start(Activity_GooglePlay.class);
		assertTrue(activity.IAP_purchase("no_ads", 1));
		Intent purchaseFlow = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent other = new Intent("other");
		// A result under another request code must not end the purchase, so it stays pending.
		activity.startActivityForResult(other, 7);
		shadowOf(activity).receiveResult(other, RESULT_OK, null);
		assertTrue(activity.IAP_isTransactionPending());

		// RESULT_OK still fails for an unpaid user, as an error whose message contains "not paid".
		shadowOf(activity).receiveResult(purchaseFlow, RESULT_OK, null);
		assertTrue(activity.IAP_hasTransactionFailedWithError("no_ads"));
		assertTrue(activity.IAP_getLastTransactionError().contains("not paid"));

		activity.IAP_purchase("coins_100", 1);
		answerPurchase(activity, RESULT_CANCELED);
		assertTrue(activity.IAP_hasTransactionFailed("coins_100"));
		// A cancel fails the purchase but not with an error.
		assertFalse(activity.IAP_hasTransactionFailedWithError("coins_100"));
		activity.IAP_finalizeFailedTransactions();
		assertFalse(activity.IAP_isTransactionFailed());
	}

	@Test
	public void googlePlayConsumesAConsumableAndRestoresAnEntitlement() {
		Catalog.paid = true;
		ActivityController<Activity_GooglePlay> controller = launch(Activity_GooglePlay.class);
		Activity_GooglePlay activity = controller.get();
		// Registering the types makes coins_100 a consumable and no_ads an entitlement.
		activity.IAP_addSKURequest("coins_100", 0);
		activity.IAP_addSKURequest("no_ads", 1);
		for (String sku : new String[] { "coins_100", "no_ads" }) {
			activity.IAP_purchase(sku, 1);
			answerPurchase(activity, RESULT_OK);
			assertTrue(activity.IAP_hasTransactionCompleted(sku));
		}
		activity.IAP_finalizeTransaction("no_ads");

		controller.pause().resume();
		idle();
		assertTrue(activity.IAP_hasTransactionRestored("no_ads"));
		// Consumables are skipped by the refresh, so only no_ads comes back; finalizing coins_100
		// then consumes it out of Catalog.owned.
		assertFalse(activity.IAP_hasTransactionRestored("coins_100"));
		activity.IAP_finalizeTransaction("coins_100");
		assertFalse(Catalog.owned.contains("coins_100"));
	}
}
