/*
 * One day of a weather forecast; every value, temperatures included, stays as text from the JSON.
 */
package com.gm.racing.data;

public class Forecast {

	private String date;

	private String low;

	private String high;

	private String code;

	public String getDate() {
		return date;
	}

	public String getLow() {
		return low;
	}

	public String getHigh() {
		return high;
	}

	public String getCode() {
		return code;
	}
}
