/*
 * Gson entity whose single field holds the parsed configuration; it is null when the JSON lacks
 * that key.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;

/**
 * Fichero de configuracion principal.
 */
public class ConfigurationFile extends AbstractEntity {

	private Configuration configuration;

	public Configuration getConfiguration() {
		return configuration;
	}
}
