/*
 * Subclass of MJ2Application that only supplies the app's Parse app, client and REST API keys and
 * its Kiip key and secret, each as a fixed string.
 */
package com.valrarex.slots;

import com.jalbera.mj2.MJ2Application;

public class Application extends MJ2Application {

	@Override
	protected String getParseAppId() {
		return "YOUR_PARSE_APP_ID";
	}

	@Override
	protected String getParseClientId() {
		return "YOUR_PARSE_CLIENT_KEY";
	}

	@Override
	protected String getParseRestAPI() {
		return "YOUR_PARSE_REST_API_KEY";
	}
	
	@Override
	protected String getKiipKey() {
		return "YOUR_KIIP_KEY";
	}
	
	@Override
	protected String getKiipSecret() {
		return "YOUR_KIIP_SECRET";
	}

}
