// Stand-in for Google Play billing's result.
package com.android.vending.billing;

public class IabResult {
	private final int response;
	private final String message;

	/**
	 * Unlike the real class, no response description is appended.
	 */
	IabResult(int response_, String message_) { response = response_; message = message_; }

	public int getResponse() { return response; }
	public String getMessage() { return message; }
	public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }
}
