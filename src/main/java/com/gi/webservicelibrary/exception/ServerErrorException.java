package com.gi.webservicelibrary.exception;

/**
 * El servidor devolvio un error (400); el mensaje es el cuerpo de la respuesta.
 */
public class ServerErrorException extends Exception {

	public ServerErrorException(String error) {
		super(error);
	}
}
