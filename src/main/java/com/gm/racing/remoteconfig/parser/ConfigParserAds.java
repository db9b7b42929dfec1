package com.gm.racing.remoteconfig.parser;

import android.content.Context;

import com.gi.adslibrary.parser.AdsParser;
import com.gi.remoteconfig.parser.ConfigParser;

import org.json.JSONObject;

/**
 * Parser del JSON de configuracion remota para AdsLibrary.<br>
 * Utilizmos el AdsParser compartido de AdsLibrary.
 */
public class ConfigParserAds extends ConfigParser {

	private static ConfigParserAds configParserAds;

	/**
	 * Lazily creates the shared instance on the first call; later calls return the same object.
	 * The public constructor still allows separate instances.
	 */
	public static ConfigParserAds sharedConfigParserAds() {
		if (configParserAds == null) {
			configParserAds = new ConfigParserAds();
		}
		return configParserAds;
	}

	private static final String TAG_CONFIGURATION = "configuration";

	/**
	 * Base de la URL del json de configuracion remoto. Se le agrega el nombre del paquete y el sufijo.
	 */
	private static final String S3_ADSLIBRARY_BUCKET = "https://config.example/Android/";

	/**
	 * Constructor Por defecto
	 */
	public ConfigParserAds() {
		super();
	}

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
		JSONObject objectDataConfig = super.loadConfigParserRequest(urlConfig);

		// A null response skips the ads step and is returned to the caller as null.
		if (objectDataConfig != null) {
			// El AdsParser compartido de AdsLibrary.
			if (objectDataConfig.has("ads")) {
				// Only the "ads" sub-object goes to the shared AdsParser. The full object is
				// returned so subclasses can read their own keys.
				AdsParser.shareAdsParser().loadAdsParser(objectDataConfig.getJSONObject("ads"));
			}
		}
		return objectDataConfig;
	}

	/**
	 * 
	 * Se carga el Json de configuracion remota de los anuncios.<br>
	 * 
	 * @param context
	 *            <b>Context</b> - Para obtener el nombre del paquete.
	 * @param isAmazon
	 *            <b>isAmazon</b> - True si es amazon.
	 */
	public JSONObject loadConfigParser(Context context, boolean isAmazon) throws Exception {
		String urlConfigGeneric = "";

		// Armamos la url.
		String packageName = context.getPackageName();
		// The URL is the base, the package name and a suffix. For example, package
		// "com.example.app" ends in "com.example.app_amazon.json" or "com.example.app.json".
		urlConfigGeneric = S3_ADSLIBRARY_BUCKET + packageName;

		if (isAmazon) {
			urlConfigGeneric += "_amazon.json";
		} else {
			urlConfigGeneric += ".json";
		}

		// Parseamos los datos de la configuracion. Through loadConfigParser(String), so that a
		// subclass's override also parses its own keys.
		JSONObject objectDataConfig = loadConfigParser(urlConfigGeneric);

		if (objectDataConfig != null) {
			// El AdsParser compartido de AdsLibrary.
			if (objectDataConfig.has("ads")) {
				AdsParser.shareAdsParser().loadAdsParser(objectDataConfig.getJSONObject("ads"));
			}
		}

		return objectDataConfig;
	}

}
