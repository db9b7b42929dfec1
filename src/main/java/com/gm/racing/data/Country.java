package com.gm.racing.data;

import com.google.gson.annotations.SerializedName;

/**
 * Pais; gmt es su diferencia horaria con UTC en horas.
 */
public class Country {

	private int id;

	private String name;

	@SerializedName("iso_code")
	private String isoCode;

	private int gmt;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public int getGmt() {
		return gmt;
	}
}
