package com.belmerex.util;

/**
 * The texts of Messages, under the name the login dialog uses.
 *
 */
public class Callback extends Messages
{
	/**
	 * Same as getString.
	 *
	 * @param key the key of the text.
	 * @return the text.
	 */
	public static String translate(String key)
	{
		return getString(key);
	}
}
