/*
 * A calendar race as Gson reads it: the ids of its circuit, city and country, start and end as
 * Dates, its sessions, tire text and weather. Gson fills the nested Session and Weather objects
 * from nested JSON. A missing key leaves its field null or 0.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;
import com.google.gson.annotations.SerializedName;
import java.util.Date;
import java.util.List;

/**
 * Carrera del calendario con sus sesiones y su tiempo.
 */
public class Race extends AbstractEntity {

	@SerializedName("circuit_id")
	private int circuitId;

	@SerializedName("city_id")
	private int cityId;

	@SerializedName("country_id")
	private int countryId;

	private String name;

	@SerializedName("short_name")
	private String shortName;

	/**
	 * Gson builds these Dates itself, so the server's date format must match what the Gson
	 * instance accepts.
	 */
	@SerializedName("start_date")
	private Date startDate;

	@SerializedName("end_date")
	private Date endDate;

	private List<Session> sessions;

	private String tires;

	private Weather weather;

	public int getCircuitId() {
		return circuitId;
	}

	public int getCityId() {
		return cityId;
	}

	public int getCountryId() {
		return countryId;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public List<Session> getSessions() {
		return sessions;
	}

	public String getTires() {
		return tires;
	}

	public Weather getWeather() {
		return weather;
	}
}
