// Stand-in for the licence check's refusal reasons.
package com.google.android.vending.licensing;

public interface Policy {
	int NOT_LICENSED = 0x0231, RETRY = 0x0123;
}
