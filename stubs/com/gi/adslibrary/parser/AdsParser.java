package com.gi.adslibrary.parser;

import org.json.JSONObject;

/**
 * Stand-in for the ads library's shared parser (the ads service can't be had here):
 * it keeps the "ads" object of the remote configuration it was given.
 */
public class AdsParser {

	private static AdsParser sharedAdsParser;

	private JSONObject adsConfig;

	public static synchronized AdsParser shareAdsParser() {
		if (sharedAdsParser == null) {
			sharedAdsParser = new AdsParser();
		}
		return sharedAdsParser;
	}

	public void loadAdsParser(JSONObject ads) {
		adsConfig = ads;
	}

	public JSONObject getAdsConfig() {
		return adsConfig;
	}
}
