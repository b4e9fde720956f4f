// Stand-in for Google Play billing's owned purchase.
package com.android.vending.billing;

public class Purchase {
	private final String sku;

	Purchase(String sku_) { sku = sku_; }

	public String getSku() { return sku; }
}
