/*
 * Extends the ads config parser to read F1-specific settings from the same remote JSON. The parent
 * first fetches the document and passes its "ads" block to the shared AdsParser. This class then
 * maps "configuration" into a Configuration with Gson and reads the interstitial timing and flag.
 * The results stay in fields of one lazily created shared instance and are read through the
 * getters after a load. Before any load, configuration is null, timeBetweenAds is 0 and
 * showInterstitialRaces is false.
 */
package com.gm.racing.remoteconfig.parser;

import com.gm.racing.data.Configuration;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Parser del JSON de configuracion remota para F1.<br>
 * Utilizmos el AdsParser compartido de AdsLibrary.
 */
public class ConfigParserF1 extends ConfigParserAds {

    private static final String TAG_TIME_BETWEEN_ADS = "timeBetweenAds";
    private static final String TAG_SHOW_INTERSTITIAL_RACES = "showInterstitialRaces";

	private static ConfigParserF1 configParserF1;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller sees the values from the latest load.
	 */
	public static ConfigParserF1 sharedConfigParserF1() {
		if (configParserF1 == null) {
			configParserF1 = new ConfigParserF1();
		}
		return configParserF1;
	}

	private static final String TAG_CONFIGURATION = "configuration";

    private int timeBetweenAds;
    private boolean showInterstitialRaces;

	/**
	 * Configuracion de F1.
	 */
	private Configuration configuration;


	/**
	 * 
	 * Se carga el Json de configuracion remota de los anuncios.<br>
	 * 
	 * @param urlConfig
	 *            <b>URL</b> - De donde se va obtener el JSON.
	 */
	@Override
	public JSONObject loadConfigParser(String urlConfig) throws Exception {

		// Parseamos los datos de AdsLibrary.
		JSONObject objectDataConfig = super.loadConfigParser(urlConfig);

		// A null document leaves every field as it was after the previous load.
		if (objectDataConfig != null) {
			// Obtenemos la configuracion.
			if (objectDataConfig.has(TAG_CONFIGURATION)) {
				Gson gson = new Gson();
				// The sub-object is turned back into text so Gson can bind it, and the result
				// replaces any earlier Configuration rather than merging with it.
				this.configuration = gson.fromJson(objectDataConfig.getJSONObject(TAG_CONFIGURATION).toString(),
						Configuration.class);
			}

            // When the key is absent, the previous value is kept (0 before any load), unlike the
            // interstitial flag below.
            if (objectDataConfig.has(TAG_TIME_BETWEEN_ADS)) {
                this.timeBetweenAds = objectDataConfig.getInt(TAG_TIME_BETWEEN_ADS);
            }

            if (objectDataConfig.has(TAG_SHOW_INTERSTITIAL_RACES)) {
                this.showInterstitialRaces = objectDataConfig.getBoolean(TAG_SHOW_INTERSTITIAL_RACES);
            } else {
                // A missing key resets the flag to true on every load, so it stays on unless the
                // JSON turns it off.
                this.showInterstitialRaces = true;
            }
		}

		return objectDataConfig;
	}


	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

    public int getTimeBetweenAds() {
        return timeBetweenAds;
    }

    public void setTimeBetweenAds(int timeBetweenAds) {
        this.timeBetweenAds = timeBetweenAds;
    }

    public boolean isShowInterstitialRaces() {
        return showInterstitialRaces;
    }

    public void setShowInterstitialRaces(boolean showInterstitialRaces) {
        this.showInterstitialRaces = showInterstitialRaces;
    }
}
