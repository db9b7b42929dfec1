/*
 * Checked exception whose only content is the message given at construction.
 */
package com.gi.webservicelibrary.exception;

public class RequestException extends Exception {

	public RequestException(String message) {
		super(message);
	}
}
