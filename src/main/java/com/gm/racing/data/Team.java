/*
 * A team as Gson reads it, with its drivers nested in the same JSON object; the ids and short name
 * come from snake_case keys.
 */
package com.gm.racing.data;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Team {

	@SerializedName("team_id")
	private int teamId;

	private String name;

	@SerializedName("short_name")
	private String shortName;

	private List<Driver> drivers;

	public int getTeamId() {
		return teamId;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public List<Driver> getDrivers() {
		return drivers;
	}
}
