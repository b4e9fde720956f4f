/*
 * Wraps the billing library's IabHelper behind the IAP_ calls and keeps per-SKU purchase state
 * that callers poll instead of receiving callbacks. IAP_register must run first, since
 * IAP_refreshFromResume does nothing until setup has succeeded. IAP_reset and IAP_addSKURequest
 * collect SKUs and their types, IAP_requestStoreInfo fetches their details asynchronously, and the
 * product getters read the last inventory. IAP_purchase opens a _Transaction per SKU that the
 * purchase callback fills in, the status queries read those entries, and the finalize calls remove
 * them, consuming completed consumables. The hosting activity must pass its activity results to
 * IAP_onActivityResult for purchases to finish.
 */
package com.jalbera.mj2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/******************************************************
 *
 * Class Description:
 *   Helper for Google Play In-app Purchases.
 *
 ******************************************************/

public class MJ2GooglePlayIabHelper {
	private static final String TAG = "MJ2GooglePlayIabHelper";
	/**
	 * A constant false, so every Log.d in this class is skipped.
	 */
	private static final boolean DEBUG = false;

	// Request code of the purchase flow; SKU types follow the order of Amazon's Item.ItemType.
	private static final int PURCHASE_REQUEST_CODE = 10001;
	/**
	 * A type equal to 0 marks a consumable; any other value, such as 1, counts as non-consumable.
	 */
	private static final int TYPE_CONSUMABLE = 0;

	/**
	 * The activity the purchase flow is launched from.
	 */
	private final Activity iapActivity;
	private IabHelper iabHelper;
	/**
	 * Set from the setup result, so it stays false after a failed setup and IAP_refreshFromResume
	 * then returns at once.
	 */
	private boolean f_setupDone;

	// Keyed by SKU, as for Amazon: a new or restored purchase replaces the SKU's old entry.
	private Map<String,_Transaction> currentTransactions;
	/**
	 * Null until the first IAP_reset or IAP_addSKURequest; IAP_requestStoreInfo needs it to be
	 * non-null.
	 */
	private Set<String> skuRequest;
	/**
	 * Not cleared by IAP_reset, so a SKU keeps its type across resets; isConsumable reads it.
	 */
	private Map<String,Integer> skuTypes = new HashMap<String, Integer>();

	/**
	 * Null before the first details answer and after a failed one, so every product getter then
	 * gives false or an empty string.
	 */
	private Inventory inventory;
	/**
	 * A later successful purchase does not clear it.
	 */
	private String lastTransactionError = "";

	boolean f_storeInfoReady;

	/**
	 * One entry per SKU. Pending: transactionFinished false. Failed: transactionFailed true and no
	 * purchase. Completed or restored: purchase set, with transactionRestored true only for
	 * entries made by a refresh.
	 */
	private class _Transaction {
		Purchase purchase;
		boolean transactionFinished;
		boolean transactionFailed;
		boolean transactionFailedWithError;
		boolean transactionRestored;
	}

	/**
	 * Only builds the IabHelper; no store call happens until IAP_register.
	 */
	public MJ2GooglePlayIabHelper(Activity iapActivity_, String base64PublicKey_) {
		iapActivity = iapActivity_;
		currentTransactions = new HashMap<String, _Transaction>();
		iabHelper = new IabHelper(iapActivity_, base64PublicKey_);
	}

	public void IAP_register() {
		// Setup is asynchronous; the owned-items query runs from its callback, so restored
		// purchases appear without a separate resume call.
		iabHelper.startSetup(result_ -> {
			if (DEBUG) Log.d(TAG, "onIabSetupFinished: " + result_.getMessage());

			f_setupDone = result_.isSuccess();
			IAP_refreshFromResume();
		});
	}

	// Owned purchases that are not consumable are recorded as finished, restored and not failed.
	public void IAP_refreshFromResume() {
		if (DEBUG) Log.d(TAG, "IAP_refreshFromResume");

		if (!f_setupDone)
			return;

		// Passing false asks for owned purchases only, without SKU details, and this callback
		// leaves the inventory field untouched.
		iabHelper.queryInventoryAsync(false, null, (result_, inventory_) -> {
			if (DEBUG) Log.d(TAG, "onQueryInventoryFinished (owned): " + result_.getMessage());

			// A failed query leaves currentTransactions as it was.
			if (result_.isFailure()) return;
			for (Purchase purchase : inventory_.getAllPurchases()) {
				// A SKU counts as consumable only if IAP_addSKURequest recorded type 0 for it; a
				// SKU with no recorded type is restored like an entitlement.
				if (isConsumable(purchase.getSku())) continue;

				_Transaction _trans = new _Transaction();
				_trans.transactionFinished = true;
				_trans.transactionRestored = true;
				_trans.purchase = purchase;

				// Replaces any entry already held for the SKU, a pending or failed purchase
				// included.
				currentTransactions.put(purchase.getSku(), _trans);
			}
		});
	}

	public void IAP_destroy() {
		if (DEBUG) Log.d(TAG, "IAP_destroy");

		iabHelper.dispose();
	}

	// True when the result was the purchase flow's.
	public boolean IAP_onActivityResult(int requestCode_, int resultCode_, Intent data_) {
		// handleActivityResult returns false for request codes other than the purchase flow's, so
		// the caller can handle those itself.
		boolean result = iabHelper.handleActivityResult(requestCode_, resultCode_, data_);

		if (DEBUG) Log.d(TAG, "IAP_onActivityResult(" + requestCode_ + "," + resultCode_ + ") -> " + result);

		return result;
	}

	public void IAP_reset() {
		if (DEBUG) Log.d(TAG, "IAP_reset");

		// Starts a new SKU list and marks store info not ready until the next inventory answer.
		skuRequest = new HashSet<String>();
		f_storeInfoReady = false;
	}

	public void IAP_addSKURequest(String sku_, int type_) {
		if (DEBUG) Log.d(TAG, "IAP_addSKURequest SKU=\"" + sku_ + "\",type=" + type_);

		// Starting the list here lets SKUs be added without an explicit reset.
		if (skuRequest == null)
			IAP_reset();

		skuRequest.add(sku_);
		// Adding a SKU twice leaves one entry in the set, and the later type replaces the earlier
		// one.
		skuTypes.put(sku_, type_);
	}

	public void IAP_requestStoreInfo() {
		if (DEBUG) Log.d(TAG, "IAP_requestStoreInfo");

		// The set is copied at call time, so SKUs added afterwards are not in this query.
		iabHelper.queryInventoryAsync(true, new ArrayList<String>(skuRequest), (result_, inventory_) -> {
			if (DEBUG) Log.d(TAG, "onQueryInventoryFinished: " + result_.getMessage());

			// Ready means an answer arrived, as for Amazon, not that product info exists.
			inventory = result_.isSuccess() ? inventory_ : null;
			f_storeInfoReady = true;
		});
	}

	public boolean IAP_isStoreInfoReady() {
		return f_storeInfoReady;
	}

	/**
	 * Null when there is no inventory or the SKU was not returned, which each getter below turns
	 * into false or "".
	 */
	private SkuDetails getSkuDetails(String sku_) { return inventory == null ? null : inventory.getSkuDetails(sku_); }

	/**
	 * A SKU with no recorded type gives null, which equals() compares as false, so no unboxing of
	 * null happens.
	 */
	private boolean isConsumable(String sku_) { return Integer.valueOf(TYPE_CONSUMABLE).equals(skuTypes.get(sku_)); }

	public boolean IAP_isProductInfoAvailable(String sku_) {
		boolean result = getSkuDetails(sku_) != null;

		if (DEBUG) Log.d(TAG, "IAP_isProductInfoAvailable(\"" + sku_ + "\") -> " + result);

		return result;
	}

	public String IAP_getProductInfoTitle(String sku_) {
		SkuDetails d = getSkuDetails(sku_);
		String result = d == null ? "" : d.getTitle();

		if (DEBUG) Log.d(TAG, "IAP_getProductInfoTitle(\"" + sku_ + "\") -> \"" + result + "\"");

		return result;
	}

	public String IAP_getProductInfoDescription(String sku_) {
		SkuDetails d = getSkuDetails(sku_);
		String result = d == null ? "" : d.getDescription();

		if (DEBUG) Log.d(TAG, "IAP_getProductInfoDescription(\"" + sku_ + "\") -> \"" + result + "\"");

		return result;
	}

	public String IAP_getProductInfoLocalPrice(String sku_) {
		SkuDetails d = getSkuDetails(sku_);
		String result = d == null ? "" : d.getPrice();

		if (DEBUG) Log.d(TAG, "IAP_getProductInfoLocalPrice(\"" + sku_ + "\") -> \"" + result + "\"");

		return result;
	}

	public boolean IAP_purchase(final String sku_, int quantity_) {
		boolean result = false;

		// Quantities above one are refused without contacting the store.
		if (quantity_ <= 1) {
			// The entry is stored before the flow starts, so IAP_isTransactionPending is true at
			// once. Buying the same SKU again replaces the entry, and the first callback then
			// updates an object no longer in the map.
			final _Transaction _trans = new _Transaction();
			currentTransactions.put(sku_, _trans);

			iabHelper.launchPurchaseFlow(iapActivity, sku_, PURCHASE_REQUEST_CODE, (result_, purchase_) -> {
				if (DEBUG) Log.d(TAG, "onIabPurchaseFinished(\"" + sku_ + "\"): " + result_.getMessage());

				// Set for success and failure alike, so a failed entry also counts as finished.
				_trans.transactionFinished = true;

				if (result_.isFailure()) {
					_trans.transactionFailed = true;
					// A cancel by the user counts as failed but not failed with error.
					_trans.transactionFailedWithError = result_.getResponse() != IabHelper.IABHELPER_USER_CANCELLED;
					lastTransactionError = result_.getMessage();
				} else {
					_trans.purchase = purchase_;
				}
			});
			// True only means the flow was launched; the outcome shows later through the query
			// methods.
			result = true;
		}

		if (DEBUG) Log.d(TAG, "IAP_purchase(\"" + sku_ + "\"),Qty=" + quantity_ + " -> " + result);

		return result;
	}

	/**
	 * Scans every SKU; an empty map gives false.
	 */
	public boolean IAP_isTransactionPending() {
		for (_Transaction _trans : currentTransactions.values())
			if (!_trans.transactionFinished) return true;
		return false;
	}

	/**
	 * Also true for a failed entry, because failures set transactionFinished;
	 * IAP_hasTransactionCompleted excludes them.
	 */
	public boolean IAP_isTransactionCompleted() {
		for (_Transaction _trans : currentTransactions.values())
			if (_trans.transactionFinished) return true;
		return false;
	}

	public boolean IAP_isTransactionFailed() {
		for (_Transaction _trans : currentTransactions.values())
			if (_trans.transactionFailed) return true;
		return false;
	}

	public boolean IAP_isTransactionRestored() {
		for (_Transaction _trans : currentTransactions.values())
			if (_trans.transactionRestored) return true;
		return false;
	}

	public boolean IAP_hasTransactionCompleted(String sku_) {
		_Transaction _trans = currentTransactions.get(sku_);
		// Excludes failures; a restored entry also counts as completed, as a refresh marks it
		// finished.
		boolean result = _trans != null && _trans.transactionFinished && !_trans.transactionFailed;

		if (DEBUG) Log.d(TAG, "IAP_hasTransactionCompleted(\"" + sku_ + "\") -> " + result);

		return result;
	}

	public boolean IAP_hasTransactionFailed(String sku_) {
		_Transaction _trans = currentTransactions.get(sku_);
		boolean result = _trans != null && _trans.transactionFailed;

		if (DEBUG) Log.d(TAG, "IAP_hasTransactionFailed(\"" + sku_ + "\") -> " + result);

		return result;
	}

	// True for a failure that is not the user's cancel.
	public boolean IAP_hasTransactionFailedWithError(String sku_) {
		_Transaction _trans = currentTransactions.get(sku_);
		boolean result = _trans != null && _trans.transactionFailedWithError;

		if (DEBUG) Log.d(TAG, "IAP_hasTransactionFailedWithError(\"" + sku_ + "\") -> " + result);

		return result;
	}

	public boolean IAP_hasTransactionRestored(String sku_) {
		_Transaction _trans = currentTransactions.get(sku_);
		// All of finished, not failed and restored must hold, which only entries made by
		// IAP_refreshFromResume meet.
		boolean result = _trans != null && _trans.transactionFinished && !_trans.transactionFailed && _trans.transactionRestored;

		if (DEBUG) Log.d(TAG, "IAP_hasTransactionRestored(\"" + sku_ + "\") -> " + result);

		return result;
	}

	// Drops the SKU's entry; a completed consumable is consumed so that it can be bought again.
	public void IAP_finalizeTransaction(String sku_) {
		if (DEBUG) Log.d(TAG, "IAP_finalizeTransaction(\"" + sku_ + "\")");

		// The entry is removed before consuming, so a second call for the same SKU finds nothing
		// and consumes nothing.
		_Transaction _trans = currentTransactions.remove(sku_);
		// Failed entries have no purchase and are just dropped; an entitlement is dropped but
		// stays owned, so the next refresh restores it.
		if (_trans != null && _trans.purchase != null && isConsumable(sku_)) {
			// Consumption is asynchronous and its result only logged; refresh skips consumables,
			// so a failed consume gives the SKU no new entry.
			iabHelper.consumeAsync(_trans.purchase, (purchase_, result_) -> {
				if (DEBUG) Log.d(TAG, "onConsumeFinished(\"" + purchase_.getSku() + "\"): " + result_.getMessage());
			});
		}
	}

	public void IAP_finalizeFailedTransactions() {
		if (DEBUG) Log.d(TAG, "IAP_finalizeFailedTransactions");

		// Removing through the values view removes the map entries; pending and completed entries
		// stay.
		currentTransactions.values().removeIf(_trans -> _trans.transactionFailed);
	}

	// The message of the last failed purchase; empty until one fails.
	public String IAP_getLastTransactionError() {
		if (DEBUG) Log.d(TAG, "IAP_getLastTransactionError() -> \"" + lastTransactionError + "\"");

		return lastTransactionError;
	}

}
