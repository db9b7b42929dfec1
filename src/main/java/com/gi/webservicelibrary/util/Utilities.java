/*
 * Builds query strings: buildUrl appends a map's pairs to a url, form-encoded in UTF-8 through
 * Apache URLEncodedUtils.
 */
package com.gi.webservicelibrary.util;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Utilities {

	/** Añade a la url los parametros codificados, p.ej. ("http://h/a", {q: "b c"}) da "http://h/a?q=b+c" */
	public static String buildUrl(String url, Map<String, String> params) {
		// With no params the url is returned unchanged, so no trailing '?' is added.
		if (params == null || params.isEmpty()) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(convertMapToNameValuePairList(params), "UTF-8");
	}

	public static List<NameValuePair> convertMapToNameValuePairList(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return pairs;
	}
}
