/*
 * Checked exception that carries either no detail or a message passed on to Exception's
 * constructor.
 */
package com.gm.racing.data.ws.exception;

public class F1WebServiceException
	extends Exception
{

	// Constructor
	// ...................................................................................................................................
	public F1WebServiceException( )
	{
	}

	public F1WebServiceException( String msg )
	{
		super(msg);
	}
}
