/*
 * Gson deserializer for StaticInfo that binds the JSON as StaticInfoEx, then runs buildMaps on the
 * result before returning it.
 */
package com.gm.racing.parser;

import com.gm.racing.data.StaticInfo;
import com.gm.racing.data.ex.StaticInfoEx;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StaticInfoExDeserializer implements JsonDeserializer<StaticInfo> {

	@Override
	public StaticInfo deserialize(JsonElement je, Type t, JsonDeserializationContext jdc)
			throws JsonParseException {

		StaticInfoEx staticInfo = jdc.deserialize(je, StaticInfoEx.class);
		// Gson's field binding does not call this, so it must run here, after all fields are
		// filled.
		staticInfo.buildMaps();
		return staticInfo;
	}
}
