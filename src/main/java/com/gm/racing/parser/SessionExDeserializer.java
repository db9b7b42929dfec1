/*
 * Gson deserializer for Session that ignores the requested type and binds each element as
 * SessionEx through the context, returning that object as the Session.
 */
package com.gm.racing.parser;

import com.gm.racing.data.Session;
import com.gm.racing.data.ex.SessionEx;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SessionExDeserializer implements JsonDeserializer<Session> {

	@Override
	public Session deserialize(JsonElement je, Type t, JsonDeserializationContext jdc)
			throws JsonParseException {

		return jdc.deserialize(je, SessionEx.class);
	}
}
