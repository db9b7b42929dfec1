/*
 * Gson entity for one team's row in the standings, keyed by the team's id.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;
import com.google.gson.annotations.SerializedName;

public class ClasificationTeam extends AbstractEntity {

	@SerializedName("team_id")
	private int teamId;

	private int position;

	/**
	 * Points stay a string, exactly as the JSON carries them.
	 */
	private String points;

	public int getTeamId() {
		return teamId;
	}

	public int getPosition() {
		return position;
	}

	public String getPoints() {
		return points;
	}
}
