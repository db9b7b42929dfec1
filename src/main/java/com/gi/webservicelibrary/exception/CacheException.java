/*
 * Checked exception that Cache raises when it holds no response for a key.
 */
package com.gi.webservicelibrary.exception;

public class CacheException extends Exception {
}
