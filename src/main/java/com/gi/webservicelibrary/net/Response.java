package com.gi.webservicelibrary.net;

/**
 * Respuesta del servidor: codigo de estado y cuerpo.
 */
public class Response {

	final int status;

	final String data;

	public Response(int status, String data) {
		this.status = status;
		this.data = data;
	}
}
