// Stand-in for Amazon In-App Purchasing's item data answer.
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public class ItemDataResponse {
	public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }
	private final String requestId;
	private final ItemDataRequestStatus status;
	private final Map<String, Item> items;
	private final Set<String> unavailable;

	ItemDataResponse(String requestId_, ItemDataRequestStatus status_, Map<String, Item> items_, Set<String> unavailable_) {
		requestId = requestId_; status = status_; items = items_; unavailable = unavailable_;
	}

	public String getRequestId() { return requestId; }
	public ItemDataRequestStatus getItemDataRequestStatus() { return status; }
	public Map<String, Item> getItemData() { return items; }
	public Set<String> getUnavailableSkus() { return unavailable; }
}
