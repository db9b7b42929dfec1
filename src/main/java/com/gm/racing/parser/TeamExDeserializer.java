/*
 * Gson deserializer for Team that binds the JSON as TeamEx, then calls buildDriversMap on it
 * before handing it back.
 */
package com.gm.racing.parser;

import com.gm.racing.data.Team;
import com.gm.racing.data.ex.TeamEx;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TeamExDeserializer implements JsonDeserializer<Team> {

	@Override
	public Team deserialize(JsonElement je, Type t, JsonDeserializationContext jdc)
			throws JsonParseException {

		TeamEx team = jdc.deserialize(je, TeamEx.class);
		// Runs after binding, because buildDriversMap can only use fields once Gson has filled
		// them.
		team.buildDriversMap();
		return team;
	}
}
