// Stand-in for AdMob's banner sizes, in dp.
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50), IAB_LEADERBOARD = new AdSize(728, 90);
	public final int width, height;

	private AdSize(int width_, int height_) { width = width_; height = height_; }
}
