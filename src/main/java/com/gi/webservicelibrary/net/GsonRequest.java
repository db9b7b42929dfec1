/*
 * Request subclass that converts an OK response body into one entity of the given class with Gson
 * and stores it for getObject. An error response becomes a ManageErrorResponseException holding
 * the body. The class also hosts parse, which GsonListRequest shares; parse turns any runtime
 * failure from Gson into ManageOkResponseException.
 */
package com.gi.webservicelibrary.net;

import com.gi.webservicelibrary.exception.ManageErrorResponseException;
import com.gi.webservicelibrary.exception.ManageOkResponseException;
import com.gi.webservicelibrary.model.AbstractEntity;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * Request que convierte con Gson el cuerpo de una respuesta 200 en un objeto de la clase dada.
 */
public class GsonRequest<T extends AbstractEntity> extends Request {

	/**
	 * Held as a Type rather than a Class so that parse can serve both this class and the list
	 * variant.
	 */
	private final Type type;

	/**
	 * Null before manageOkResponse runs, and also when the body is empty or JSON null.
	 */
	private T object;

	public GsonRequest(Class<T> classOfT) {
		super();
		type = classOfT;
	}

	public GsonRequest(String url, Class<T> classOfT) throws MalformedURLException {
		this(url, false, classOfT);
	}

	public GsonRequest(String url, boolean useCache, Class<T> classOfT) throws MalformedURLException {
		super(url, useCache);
		type = classOfT;
	}

	public GsonRequest(String url, Map<String, String> headersParams, boolean useCache, Class<T> classOfT) throws MalformedURLException {
		this(url, useCache, classOfT);
		setHeaders(headersParams);
	}

	public GsonRequest(String url, Map<String, String> headersParams, Class<T> classOfT) throws MalformedURLException {
		this(url, headersParams, false, classOfT);
	}

	protected Gson getGsonInstance() {
		return new Gson();
	}

	public T getObject() {
		return object;
	}

	@Override
	protected void manageOkResponse(Response response) throws ManageOkResponseException {
		object = parse(getGsonInstance(), response, type);
	}

	@Override
	protected void manageErrorResponse(Response response) throws ManageErrorResponseException {
		throw new ManageErrorResponseException(response.data);
	}

	/** Convierte el cuerpo; un cuerpo que no encaja con el tipo acaba en ManageOkResponseException */
	static <R> R parse(Gson gson, Response response, Type type) throws ManageOkResponseException {
		// Gson reports malformed or mismatched JSON with JsonSyntaxException, which is a
		// RuntimeException. Catching RuntimeException maps every such runtime error to the same
		// checked exception, and the original exception is not attached to it.
		try {
			return gson.fromJson(response.data, type);
		} catch (RuntimeException e) {
			throw new ManageOkResponseException();
		}
	}
}
