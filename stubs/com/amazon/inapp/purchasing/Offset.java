// Stand-in for Amazon In-App Purchasing's history position.
package com.amazon.inapp.purchasing;

public final class Offset {
	public static final Offset BEGINNING = new Offset();
}
