// Stand-in for AdColony's V4VC (reward) video ad.
package com.jirbo.adcolony;

public class AdColonyV4VCAd {
	private final String zone;

	public AdColonyV4VCAd(String zone_) { zone = zone_; }

	public void show() { AdColony.show("v4vc", zone); }
}
