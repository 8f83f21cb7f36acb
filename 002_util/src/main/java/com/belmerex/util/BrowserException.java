package com.belmerex.util;

/**
 * Thrown when the browser cannot open a page.
 *
 */
public class BrowserException extends Exception
{
	/**
	 * Constructs an exception with the given message.
	 *
	 * @param message the reason.
	 */
	public BrowserException(String message)
	{
		super(message);
	}
}
