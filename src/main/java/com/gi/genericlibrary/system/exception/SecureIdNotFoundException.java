package com.gi.genericlibrary.system.exception;

/**
 * Thrown when the device's secure id (ANDROID_ID) can't be read.
 */
public class SecureIdNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public SecureIdNotFoundException(String message) {
		super(message);
	}
}
