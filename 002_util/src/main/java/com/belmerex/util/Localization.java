package com.belmerex.util;

/**
 * The texts of Messages, under the name the menu bar and the board use.
 *
 */
public class Localization extends Messages
{
	/**
	 * Same as register.
	 *
	 * @param listener the listener to add.
	 */
	public static void addListener(LocaleListener listener)
	{
		register(listener);
	}
}
