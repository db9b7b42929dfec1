/*
 * Extends a driver standing with a team id, taken from the JSON "team_id" field or else looked up
 * lazily by driver id.
 */
package com.gm.racing.data.ex;

import com.gm.racing.data.ClasificationDriver;
import com.gm.racing.manager.DataManager;
import com.google.gson.annotations.SerializedName;

public class ClasificationDriverEx extends ClasificationDriver {

	@SerializedName("team_id")
	private Integer teamId;

	public Integer getTeamId() {
		// If the driver is missing from the map, null stays stored and the lookup runs again on
		// the next call.
		if (teamId == null) {
			teamId = DataManager.INSTANCE.getStaticInfoEx().getDriversTeamMap().get(getDriverId());
		}
		return teamId;
	}
}
