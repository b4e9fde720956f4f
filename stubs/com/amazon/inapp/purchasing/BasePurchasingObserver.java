// Stand-in for Amazon In-App Purchasing's observer.
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {
	public BasePurchasingObserver(Context context_) {}

	public void onSdkAvailable(boolean isSandboxMode_) {}
	public void onGetUserIdResponse(GetUserIdResponse response_) {}
	public void onItemDataResponse(ItemDataResponse response_) {}
	public void onPurchaseResponse(PurchaseResponse response_) {}
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response_) {}
}
