/*
 * Request subclass that turns an OK response body into a list of entities with Gson and keeps the
 * result for getObject. Each constructor chains down to Request with the url and cache flag, and
 * some also set headers; all of them store the Type to parse into. An error response becomes a
 * ManageErrorResponseException carrying the body.
 */
package com.gi.webservicelibrary.net;

import com.gi.webservicelibrary.exception.ManageErrorResponseException;
import com.gi.webservicelibrary.exception.ManageOkResponseException;
import com.gi.webservicelibrary.model.AbstractEntity;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

/**
 * Request que convierte con Gson el cuerpo de una respuesta 200 en una lista del tipo dado.
 */
public class GsonListRequest<T extends List<? extends AbstractEntity>> extends Request {

	/**
	 * This must be a full generic Type, such as one from a Gson TypeToken. A raw List class loses
	 * the element type, and Gson then yields maps instead of entities.
	 */
	private final Type type;

	/**
	 * Null until manageOkResponse runs, and also when the body is empty or JSON null.
	 */
	private T object;

	public GsonListRequest(Type typeToken) {
		super();
		type = typeToken;
	}

	public GsonListRequest(String url, Type typeToken) throws MalformedURLException {
		this(url, false, typeToken);
	}

	public GsonListRequest(String url, boolean useCache, Type typeToken) throws MalformedURLException {
		super(url, useCache);
		type = typeToken;
	}

	public GsonListRequest(String url, Map<String, String> headersParams, boolean useCache, Type typeToken) throws MalformedURLException {
		this(url, useCache, typeToken);
		setHeaders(headersParams);
	}

	public GsonListRequest(String url, Map<String, String> headersParams, Type typeToken) throws MalformedURLException {
		this(url, headersParams, false, typeToken);
	}

	/**
	 * Subclasses can override this to supply a Gson with their own adapters or date handling. A
	 * new instance is built for every response.
	 */
	protected Gson getGsonInstance() {
		return new Gson();
	}

	public T getObject() {
		return object;
	}

	@Override
	protected void manageOkResponse(Response response) throws ManageOkResponseException {
		object = GsonRequest.parse(getGsonInstance(), response, type);
	}

	@Override
	protected void manageErrorResponse(Response response) throws ManageErrorResponseException {
		throw new ManageErrorResponseException(response.data);
	}
}
