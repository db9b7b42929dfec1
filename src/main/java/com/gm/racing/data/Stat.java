/*
 * Gson entity listing one driver's finishing positions, keyed by the driver's id.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Posiciones de un piloto en las carreras disputadas.
 */
public class Stat extends AbstractEntity {

	@SerializedName("driver_id")
	private int driverId;

	/**
	 * Elements keep the order of the JSON array. Because they are boxed Integers, an element can
	 * be null where the JSON holds null.
	 */
	private ArrayList<Integer> results;

	public int getDriverId() {
		return driverId;
	}

	public ArrayList<Integer> getResults() {
		return results;
	}
}
