/*
 * Gson deserializer for Race that ignores the requested type and binds each element as RaceEx
 * through the context, so the parsed object is always a RaceEx.
 */
package com.gm.racing.parser;

import com.gm.racing.data.Race;
import com.gm.racing.data.ex.RaceEx;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class RaceExDeserializer implements JsonDeserializer<Race> {

	@Override
	public Race deserialize(JsonElement je, Type t, JsonDeserializationContext jdc)
			throws JsonParseException {

		return jdc.deserialize(je, RaceEx.class);
	}
}
