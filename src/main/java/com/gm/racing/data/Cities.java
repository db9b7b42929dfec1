/*
 * Gson entity wrapping a list of city weather entries; the list is null when the key is absent.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;
import java.util.List;

public class Cities extends AbstractEntity {

	private List<CityWeather> cities;

	public List<CityWeather> getCities() {
		return cities;
	}
}
