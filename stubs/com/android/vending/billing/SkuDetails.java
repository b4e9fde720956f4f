// Stand-in for Google Play billing's SKU details.
package com.android.vending.billing;

public class SkuDetails {
	private final String[] item;

	SkuDetails(String[] item_) { item = item_; }

	public String getTitle() { return item[0]; }
	public String getDescription() { return item[1]; }
	public String getPrice() { return item[2]; }
}
