/*
 * Checked exception with only a no-argument constructor, so it never carries a message or a cause.
 */
package com.gm.racing.exception;

public class DataErrorException
	extends Exception
{

	// Construtors
	// ................................................................................................................................
	public DataErrorException( )
	{
	}
}
