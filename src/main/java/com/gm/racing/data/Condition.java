package com.gm.racing.data;

/**
 * Tiempo actual; code indexa res/raw/weather.json.
 */
public class Condition {

	private String code;

	private String temp;

	public String getCode() {
		return code;
	}

	public String getTemp() {
		return temp;
	}
}
