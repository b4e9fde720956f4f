// Stand-in for Amazon In-App Purchasing's purchase history answer, in one page.
package com.amazon.inapp.purchasing;

import java.util.HashSet;
import java.util.Set;

public class PurchaseUpdatesResponse {
	public enum PurchaseUpdatesRequestStatus { SUCCESSFUL }
	private final String requestId;
	private final Set<Receipt> receipts;

	PurchaseUpdatesResponse(String requestId_, Set<Receipt> receipts_) { requestId = requestId_; receipts = receipts_; }

	public String getRequestId() { return requestId; }
	/**
	 * Always SUCCESSFUL, no revoked SKUs, one page; real responses can fail or page.
	 */
	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() { return PurchaseUpdatesRequestStatus.SUCCESSFUL; }
	public Set<Receipt> getReceipts() { return receipts; }
	public Set<String> getRevokedSkus() { return new HashSet<String>(); }
	public Offset getOffset() { return Offset.BEGINNING; }
	public boolean isMore() { return false; }
}
