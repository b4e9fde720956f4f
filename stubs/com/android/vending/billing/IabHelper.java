// Stand-in for Google Play billing, an IabHelper-style client for one local user: SKU details from the
// store.catalog file; purchases unpaid unless the tests-only Catalog.paid; owned until consumed.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Map;

import store.Catalog;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0, BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4,
			BILLING_RESPONSE_RESULT_ERROR = 6, IABHELPER_USER_CANCELLED = -1005;
	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result_); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result_, Inventory inventory_); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result_, Purchase purchase_); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase_, IabResult result_); }

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int purchaseRequestCode;
	private String purchaseSku;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * Key is ignored, so no purchase signature is checked, unlike the real helper.
	 */
	public IabHelper(Context context_, String base64PublicKey_) {}

	/**
	 * Always succeeds without binding to a billing service.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener_) {
		handler.post(() -> listener_.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
	}

	/**
	 * Runs on the calling thread; the real helper queries on a background thread.
	 */
	public void queryInventoryAsync(boolean querySkuDetails_, List<String> skus_, final QueryInventoryFinishedListener listener_) {
		Map<String, String[]> catalog = Catalog.read();
		final Inventory inventory = new Inventory();
		for (String sku : Catalog.owned) inventory.purchases.add(new Purchase(sku));
		if (querySkuDetails_ && catalog != null) {
			for (String sku : skus_) if (catalog.containsKey(sku)) inventory.details.put(sku, new SkuDetails(catalog.get(sku)));
		}
		final IabResult result = querySkuDetails_ && catalog == null
				? new IabResult(BILLING_RESPONSE_RESULT_ERROR, "No store catalog.")
				: new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		handler.post(() -> listener_.onQueryInventoryFinished(result, inventory));
	}

	public void launchPurchaseFlow(Activity activity_, String sku_, int requestCode_, OnIabPurchaseFinishedListener listener_) {
		purchaseRequestCode = requestCode_;
		purchaseSku = sku_;
		purchaseListener = listener_;
		Log.i(TAG, "purchase flow for " + sku_);
		activity_.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku_), requestCode_);
	}

	/** Finishes the purchase flow; false for any result that is not the flow's own. */
	public boolean handleActivityResult(int requestCode_, int resultCode_, Intent data_) {
		// Data is ignored: the outcome comes from resultCode_, the catalog and Catalog.paid, not a
		// signed purchase.
		if (purchaseListener == null || requestCode_ != purchaseRequestCode) return false;
		Map<String, String[]> catalog = Catalog.read();
		IabResult result;
		Purchase purchase = null;
		if (resultCode_ == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User cancelled.");
		} else if (catalog == null || !catalog.containsKey(purchaseSku)) {
			result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable: " + purchaseSku);
		} else if (!Catalog.paid) {
			result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Payment declined: " + purchaseSku + " was not paid.");
		} else {
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			purchase = new Purchase(purchaseSku);
			Catalog.owned.add(purchaseSku);
		}
		Log.i(TAG, "purchase of " + purchaseSku + ": " + result.getMessage());
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Removes at once and always reports OK, even for a SKU not owned.
	 */
	public void consumeAsync(final Purchase purchase_, final OnConsumeFinishedListener listener_) {
		Catalog.owned.remove(purchase_.getSku());
		Log.i(TAG, "consumed " + purchase_.getSku());
		handler.post(() -> listener_.onConsumeFinished(purchase_, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed.")));
	}

	public void dispose() {
		purchaseListener = null;
		Log.i(TAG, "disposed");
	}
}
