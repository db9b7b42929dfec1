/*
 * Gson-read profile of one driver: career counts, birth details, and descriptions in two
 * languages.
 */
package com.gm.racing.data;

import com.google.gson.annotations.SerializedName;

/**
 * Ficha de un piloto; birthDate con forma dd-MM-yyyy.
 */
public class PilotProfile {

	@SerializedName("driver_id")
	private int driverId;

	private int wins;

	private int podiums;

	private int titles;

	private int poles;

	/**
	 * The Spanish description comes from desc_es, and the English one from desc_en below.
	 */
	@SerializedName("desc_es")
	private String descEs;

	@SerializedName("desc_en")
	private String descEn;

	/**
	 * Kept as a string rather than a Date, so Gson needs no date format for it and callers must
	 * parse it themselves.
	 */
	@SerializedName("birth_date")
	private String birthDate;

	@SerializedName("birth_place")
	private String birthPlace;

	public int getDriverId() {
		return driverId;
	}

	public int getWins() {
		return wins;
	}

	public int getPodiums() {
		return podiums;
	}

	public int getTitles() {
		return titles;
	}

	public int getPoles() {
		return poles;
	}

	public String getDescEs() {
		return descEs;
	}

	public String getDescEn() {
		return descEn;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public String getBirthPlace() {
		return birthPlace;
	}
}
