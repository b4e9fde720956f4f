/*
 * Application base class that, on creation, sets up Parse push and Kiip rewards when a subclass
 * supplies their credentials. Subclasses override the protected getters; each service starts only
 * when its required getters return non-empty text, and isDEBUG switches logging on.
 */
package com.jalbera.mj2;

import android.app.Application;
import android.util.Log;

import com.parse.Parse;
import com.parse.PushService;

import me.kiip.sdk.Kiip;

/******************************************************
 *
 * Class Description:
 *   Base Application class; sets up Parse and Kiip
 *   when subclasses supply their keys.
 *
 ******************************************************/
public class MJ2Application	extends Application
{
	public static final String TAG = "MJ2Application";

	protected boolean isDEBUG() { return false; }

	/**
	 * Parse credentials read by onCreate; only the app id decides whether Parse is set up.
	 */
	protected String getParseAppId() { return ""; }
	protected String getParseClientId() { return ""; }
	protected String getParseRestAPI() { return ""; }

	protected String getKiipKey() { return ""; }
	protected String getKiipSecret() { return ""; }

	@Override
	public void onCreate()
	{
		super.onCreate();

		if (isDEBUG()) { Log.i(TAG, "onCreate()"); }

		// Only the app id is checked; the client id is passed on exactly as returned.
		if(getParseAppId().length() > 0) {
			if (isDEBUG()) {
				Log.i(TAG, "Enabling Parse:");
				Log.i(TAG, "         AppId: " + getParseAppId());
				Log.i(TAG, "      ClientId: " + getParseClientId());
			}

			// log errors only
			Parse.setLogLevel(Log.ERROR);

			// Parse is initialized before the push callback is set, because the callback setup
			// uses the initialized client.
			Parse.initialize(this, getParseAppId(), getParseClientId());

			// Notifications that carry no specific target open MJ2Activity.
			PushService.setDefaultPushCallback(this, MJ2Activity.class);

			if (isDEBUG()) { Log.i(TAG, "Parse Installed..."); }
		}

        // Kiip starts only when both the key and the secret are non-empty.
        if(getKiipKey().length() > 0 && getKiipSecret().length() > 0) {
            if (isDEBUG()) {
                Log.i(TAG, "Enabling Kiip:");
                Log.i(TAG, "          Key: " + getKiipKey());
                // The secret is masked in logs even in debug mode, while the key is printed.
                Log.i(TAG, "       Secret: ********");
            }

            Kiip kiip = Kiip.init(this, getKiipKey(), getKiipSecret());

            // Stores the created client as the shared Kiip instance so other code can reach it.
            Kiip.setInstance(kiip);

            if (isDEBUG()) { Log.i(TAG, "Kiip Installed..."); }
        }
	}

	@Override
	public void onLowMemory() {
		if (isDEBUG()) { Log.i(TAG, "================= LOW MEMORY WARNING =================="); }

		super.onLowMemory();
	}
}
