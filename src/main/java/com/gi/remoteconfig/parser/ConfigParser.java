package com.gi.remoteconfig.parser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Lee el JSON de configuracion remota.
 */
public class ConfigParser {

	public JSONObject loadConfigParser(String urlConfig) throws Exception {
		return loadConfigParserRequest(urlConfig);
	}

	/** Descarga la url y devuelve su objeto JSON, o null si la respuesta no es 200 */
	protected JSONObject loadConfigParserRequest(String urlConfig) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(urlConfig).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}
}
