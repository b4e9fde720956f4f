// Stand-in for PlayHaven's settings.
package com.playhaven.src.common;

public final class PHConfig {
	public static String token, secret;
}
