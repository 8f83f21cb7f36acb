package com.belmerex.util;

/**
 * Checks and conversions of strings.
 *
 */
public class TextUtil
{
	/**
	 * Tells whether a string is null or has no characters.
	 *
	 * @param text the string to check.
	 * @return true if it is null or empty.
	 */
	public static boolean isEmpty(String text)
	{
		return text == null || text.length() == 0;
	}

	/**
	 * Compares two strings, either of which may be null.
	 *
	 * @param first the first string.
	 * @param second the second string.
	 * @return true if both are null or both hold the same characters.
	 */
	public static boolean equal(String first, String second)
	{
		return first == null ? second == null : first.equals(second);
	}

	/**
	 * Turns an upper case name into display text: "MARSHAL" gives "Marshal".
	 *
	 * @param name the name.
	 * @return the name with only its first letter in upper case.
	 */
	public static String toDisplayText(String name)
	{
		return name.substring(0, 1) + name.substring(1).toLowerCase();
	}
}
