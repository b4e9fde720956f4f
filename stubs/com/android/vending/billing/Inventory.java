// Stand-in for Google Play billing's inventory: SKU details and owned purchases.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
	final List<Purchase> purchases = new ArrayList<Purchase>();

	public SkuDetails getSkuDetails(String sku_) { return details.get(sku_); }
	public List<Purchase> getAllPurchases() { return purchases; }
}
