/*
 * Checked exception without a message or state, named for the absence of a network connection.
 */
package com.gi.webservicelibrary.exception;

public class NoInternetConnectionException extends Exception {
}
