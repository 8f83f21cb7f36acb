package com.belmerex.util;

import java.util.MissingResourceException;

/**
 * The texts of Messages, with a default text for a missing key.
 *
 */
public class Localizer extends Messages
{
	/**
	 * Returns the text of a key, or the given text when the bundle lacks it.
	 *
	 * @param key the key of the text.
	 * @param text the text used when the key is missing.
	 * @return the text.
	 */
	public static String get(String key, String text)
	{
		try
		{
			return getString(key);
		}
		catch (MissingResourceException e)
		{
			return text;
		}
	}
}
