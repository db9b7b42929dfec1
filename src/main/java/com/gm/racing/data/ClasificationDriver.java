/*
 * Gson entity for one driver's row in the standings, keyed by the driver's id.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;
import com.google.gson.annotations.SerializedName;

public class ClasificationDriver extends AbstractEntity {

	@SerializedName("driver_id")
	private int driverId;

	private int position;

	/**
	 * Points stay a string, exactly as the JSON carries them.
	 */
	private String points;

	public int getDriverId() {
		return driverId;
	}

	public int getPosition() {
		return position;
	}

	public String getPoints() {
		return points;
	}
}
