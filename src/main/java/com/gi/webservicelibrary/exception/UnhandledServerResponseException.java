/*
 * Checked exception whose only content is the message given at construction.
 */
package com.gi.webservicelibrary.exception;

public class UnhandledServerResponseException extends Exception {

	public UnhandledServerResponseException(String message) {
		super(message);
	}
}
