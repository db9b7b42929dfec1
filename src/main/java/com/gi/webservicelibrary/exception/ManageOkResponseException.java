/*
 * Raised by GsonRequest.parse when it cannot convert an OK response body.
 */
package com.gi.webservicelibrary.exception;

public class ManageOkResponseException extends Exception {
}
