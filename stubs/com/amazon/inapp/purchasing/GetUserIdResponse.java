// Stand-in for Amazon In-App Purchasing's user-id answer.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
	public enum GetUserIdRequestStatus { SUCCESSFUL }
	private final String requestId, userId;

	GetUserIdResponse(String requestId_, String userId_) { requestId = requestId_; userId = userId_; }

	public String getRequestId() { return requestId; }
	/**
	 * Always SUCCESSFUL here; Amazon's can also be FAILED.
	 */
	public GetUserIdRequestStatus getUserIdRequestStatus() { return GetUserIdRequestStatus.SUCCESSFUL; }
	public String getUserId() { return userId; }
}
