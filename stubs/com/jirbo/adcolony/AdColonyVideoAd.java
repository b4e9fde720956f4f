// Stand-in for AdColony's plain video ad.
package com.jirbo.adcolony;

public class AdColonyVideoAd {
	private final String zone;

	public AdColonyVideoAd(String zone_) { zone = zone_; }

	public void show() { AdColony.show("video", zone); }
}
