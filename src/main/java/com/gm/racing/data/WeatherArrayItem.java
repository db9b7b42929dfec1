package com.gm.racing.data;

/**
 * Entrada de res/raw/weather.json: nombre de la imagen de un codigo de tiempo.
 */
public class WeatherArrayItem {

	private String img;

	public String getImg() {
		return img;
	}
}
