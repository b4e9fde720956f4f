// Stand-in for Kiip: a client made from a key and secret, and the shared instance.
package me.kiip.sdk;

import android.app.Application;
import android.util.Log;

public class Kiip {
	private static Kiip instance;
	public final String key;

	private Kiip(String key_) { key = key_; }

	public static Kiip init(Application application_, String key_, String secret_) {
		Log.i("Kiip", "init key=" + key_);
		return new Kiip(key_);
	}

	public static void setInstance(Kiip kiip_) { instance = kiip_; }

	public static Kiip getInstance() { return instance; }
}
