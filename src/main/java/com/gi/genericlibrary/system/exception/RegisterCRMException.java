package com.gi.genericlibrary.system.exception;

/**
 * Thrown when the device can't be registered with the CRM.
 */
public class RegisterCRMException extends Exception {

	private static final long serialVersionUID = 1L;

	public RegisterCRMException(String message) {
		super(message);
	}
}
