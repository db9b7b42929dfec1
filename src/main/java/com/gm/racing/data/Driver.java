/*
 * Driver as Gson reads it from JSON. The snake_case keys map through SerializedName, and any
 * absent field stays 0, null or false.
 */
package com.gm.racing.data;

import com.google.gson.annotations.SerializedName;

public class Driver {

	@SerializedName("driver_id")
	private int driverId;

	private String name;

	@SerializedName("short_name")
	private String shortName;

	@SerializedName("country_id")
	private int countryId;

	private int number;

	private boolean tester;

	public int getDriverId() {
		return driverId;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public int getCountryId() {
		return countryId;
	}

	public int getNumber() {
		return number;
	}

	public boolean isTester() {
		return tester;
	}
}
