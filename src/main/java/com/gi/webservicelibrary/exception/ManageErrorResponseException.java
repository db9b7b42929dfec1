package com.gi.webservicelibrary.exception;

/**
 * Respuesta de error del servidor; error lleva su cuerpo.
 */
public class ManageErrorResponseException extends Exception {

	private final String error;

	public ManageErrorResponseException(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}
}
