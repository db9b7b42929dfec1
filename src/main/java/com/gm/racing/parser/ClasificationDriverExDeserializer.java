/*
 * Gson deserializer for ClasificationDriver that ignores the requested type t and always binds the
 * JSON element as ClasificationDriverEx through the context, returning that object wherever a
 * ClasificationDriver is wanted.
 */
package com.gm.racing.parser;

import com.gm.racing.data.ClasificationDriver;
import com.gm.racing.data.ex.ClasificationDriverEx;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ClasificationDriverExDeserializer implements JsonDeserializer<ClasificationDriver> {

	@Override
	public ClasificationDriver deserialize(JsonElement je, Type t, JsonDeserializationContext jdc)
			throws JsonParseException {

		return jdc.deserialize(je, ClasificationDriverEx.class);
	}
}
