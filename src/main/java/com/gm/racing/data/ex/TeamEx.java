/*
 * Indexes a team's drivers by driver id once buildDriversMap is called; before that the map is
 * empty.
 */
package com.gm.racing.data.ex;

import com.gm.racing.data.Driver;
import com.gm.racing.data.Team;

import java.util.HashMap;
import java.util.Map;

public class TeamEx extends Team {

	private Map<Integer, Driver> driversMap = new HashMap<Integer, Driver>();

	public void buildDriversMap() {
		// getDrivers() must be non-null here, and when a driver id repeats, the last driver is
		// kept.
		for (Driver d : getDrivers()) {
			driversMap.put(d.getDriverId(), d);
		}
	}
 
	public Map<Integer, Driver> getDriversMap() {
		return driversMap;
	}

	public void setDriversMap(Map<Integer, Driver> driversMap) {
		this.driversMap = driversMap;
	}
}
