/*
 * Data holder exposing a single integer key for a city's weather.
 */
package com.gm.racing.data;

public class CityWeather {

	private int key;

	public int getKey() {
		return key;
	}
}
