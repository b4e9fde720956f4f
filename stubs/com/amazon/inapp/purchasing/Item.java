// Stand-in for Amazon In-App Purchasing's item data.
package com.amazon.inapp.purchasing;

public class Item {
	/**
	 * Unlike Amazon's enum, this stub has no SUBSCRIPTION type.
	 */
	public enum ItemType { CONSUMABLE, ENTITLED }
	private final String title, description, price;
	private final ItemType type;

	Item(String title_, String description_, String price_, ItemType type_) {
		title = title_; description = description_; price = price_; type = type_;
	}

	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public String getPrice() { return price; }
	public ItemType getItemType() { return type; }
}
