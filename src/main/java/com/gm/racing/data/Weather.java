/*
 * Current conditions plus a list of daily forecasts, both nested inside a Race's JSON.
 */
package com.gm.racing.data;

import java.util.List;

public class Weather {

	private Condition condition;

	private List<Forecast> forecast;

	public Condition getCondition() {
		return condition;
	}

	public List<Forecast> getForecast() {
		return forecast;
	}
}
