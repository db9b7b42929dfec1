package com.gi.androidutilities.exception;

/**
 * The device has no secure id (Settings.Secure.ANDROID_ID).
 */
public class SecureIdNotFoundException extends Exception {

	public SecureIdNotFoundException(String message) {
		super(message);
	}
}
