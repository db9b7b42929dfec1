/*
 * Process-wide in-memory map from a url to its Response, created lazily as a singleton. Both
 * accessors synchronize on the instance. A missing key raises CacheException instead of returning
 * null, and no entry is ever removed.
 */
package com.gi.webservicelibrary.cache;

import com.gi.webservicelibrary.exception.CacheException;
import com.gi.webservicelibrary.net.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache en memoria de respuestas, por url.
 */
public class Cache {

	private static Cache instance;

	private final Map<String, Response> values = new HashMap<String, Response>();

	public static synchronized Cache getInstance() {
		if (instance == null) {
			instance = new Cache();
		}
		return instance;
	}

	public synchronized Response getValueFromCache(String key) throws CacheException {
		Response response = values.get(key);
		// Covers both an absent key and a key stored with a null response.
		if (response == null) {
			throw new CacheException();
		}
		return response;
	}

	public synchronized void setValueIntoCache(String key, Response response) throws CacheException {
		// A second put for the same url replaces the earlier response.
		values.put(key, response);
	}
}
