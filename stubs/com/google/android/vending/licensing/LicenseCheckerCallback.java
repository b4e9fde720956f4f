// Stand-in for the licence check's callback: only ever told that access is refused.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void dontAllow(int reason_);
}
