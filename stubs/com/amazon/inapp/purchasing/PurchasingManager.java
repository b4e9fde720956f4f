// Stand-in for Amazon In-App Purchasing, one local user: items from the store.catalog file; purchases
// unpaid (FAILED) unless the tests-only Catalog.paid; paid ENTITLED SKUs stay owned. Answers are posted.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.inapp.purchasing.Item.ItemType;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import store.Catalog;

public final class PurchasingManager {
	private static final String TAG = "PurchasingManager";
	private static BasePurchasingObserver observer;
	private static int requests;

	private static String newRequestId() { return "request-" + (++requests); }

	private static String post(String requestId_, String what_, Runnable answer_) {
		Log.i(TAG, requestId_ + ": " + what_);
		new Handler(Looper.getMainLooper()).post(answer_);
		return requestId_;
	}

	public static void registerObserver(final BasePurchasingObserver observer_) {
		observer = observer_;
		// Always true, which the real SDK uses to report sandbox mode.
		new Handler(Looper.getMainLooper()).post(() -> observer_.onSdkAvailable(true));
	}

	public static String initiateGetUserIdRequest() {
		final String id = newRequestId();
		// Fixed user id, unlike the real store's per-customer id.
		return post(id, "user id", () -> observer.onGetUserIdResponse(
				new GetUserIdResponse(id, "local-user")));
	}

	public static String initiateItemDataRequest(Set<String> skus_) {
		final String id = newRequestId();
		final Map<String, String[]> catalog = Catalog.read();
		final Map<String, Item> items = new HashMap<String, Item>();
		final Set<String> unavailable = new HashSet<String>();
		for (String sku : skus_) {
			String[] e = catalog == null ? null : catalog.get(sku);
			if (e == null) unavailable.add(sku);
			else items.put(sku, new Item(e[0], e[1], e[2], Catalog.isEntitled(e) ? ItemType.ENTITLED : ItemType.CONSUMABLE));
		}
		final ItemDataResponse.ItemDataRequestStatus status = catalog == null ? ItemDataResponse.ItemDataRequestStatus.FAILED
				: unavailable.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
				: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS;
		return post(id, "item data " + skus_ + " " + status, () -> observer.onItemDataResponse(new ItemDataResponse(id, status, items, unavailable)));
	}

	public static String initiatePurchaseRequest(String sku_) {
		final String id = newRequestId();
		Map<String, String[]> catalog = Catalog.read();
		String[] e = catalog == null ? null : catalog.get(sku_);
		// Without Catalog.paid a valid SKU answers FAILED with no purchase screen, where the real
		// SDK shows one.
		PurchaseRequestStatus status = PurchaseRequestStatus.FAILED;
		Receipt receipt = null;
		if (e == null) {
			status = PurchaseRequestStatus.INVALID_SKU;
		} else if (Catalog.isEntitled(e) && Catalog.owned.contains(sku_)) {
			status = PurchaseRequestStatus.ALREADY_ENTITLED;
			receipt = new Receipt(sku_, ItemType.ENTITLED);
		} else if (Catalog.paid) {
			status = PurchaseRequestStatus.SUCCESSFUL;
			receipt = new Receipt(sku_, Catalog.isEntitled(e) ? ItemType.ENTITLED : ItemType.CONSUMABLE);
			if (Catalog.isEntitled(e)) Catalog.owned.add(sku_);
		}
		final PurchaseResponse response = new PurchaseResponse(id, status, receipt);
		return post(id, "purchase " + sku_ + " " + status, () -> observer.onPurchaseResponse(response));
	}

	/**
	 * Offset is ignored: each call returns all owned entitled SKUs in one page.
	 */
	public static String initiatePurchaseUpdatesRequest(Offset offset_) {
		final String id = newRequestId();
		final Set<Receipt> receipts = new HashSet<Receipt>();
		for (String sku : Catalog.owned) receipts.add(new Receipt(sku, ItemType.ENTITLED));
		return post(id, "purchase updates " + Catalog.owned, () -> observer.onPurchaseUpdatesResponse(
				new PurchaseUpdatesResponse(id, receipts)));
	}
}
