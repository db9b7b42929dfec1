/*
 * Wraps a list of PilotProfile; the getter returns the stored list itself, and it is null until
 * set.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;

import java.util.List;

public class DriversData extends AbstractEntity {

	private List<PilotProfile> drivers;

	public List<PilotProfile> getDrivers() {
		return drivers;
	}

	public void setDrivers(List<PilotProfile> drivers) {
		this.drivers = drivers;
	}
	
}
