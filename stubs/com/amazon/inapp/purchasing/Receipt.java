// Stand-in for Amazon In-App Purchasing's receipt.
package com.amazon.inapp.purchasing;

/**
 * Unlike Amazon's Receipt, no getPurchaseToken.
 */
public class Receipt {
	private final String sku;
	private final Item.ItemType type;

	Receipt(String sku_, Item.ItemType type_) { sku = sku_; type = type_; }

	public String getSku() { return sku; }
	public Item.ItemType getItemType() { return type; }
}
