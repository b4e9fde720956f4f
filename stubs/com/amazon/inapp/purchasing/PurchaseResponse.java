// Stand-in for Amazon In-App Purchasing's purchase answer.
package com.amazon.inapp.purchasing;

/**
 * Unlike Amazon's PurchaseResponse, this stub has no getUserId.
 */
public class PurchaseResponse {
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED }
	private final String requestId;
	private final PurchaseRequestStatus status;
	private final Receipt receipt;

	PurchaseResponse(String requestId_, PurchaseRequestStatus status_, Receipt receipt_) {
		requestId = requestId_; status = status_; receipt = receipt_;
	}

	public String getRequestId() { return requestId; }
	public PurchaseRequestStatus getPurchaseRequestStatus() { return status; }
	public Receipt getReceipt() { return receipt; }
}
