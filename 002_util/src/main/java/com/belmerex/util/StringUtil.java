package com.belmerex.util;

/**
 * The checks of TextUtil, under the name most callers use.
 *
 */
public class StringUtil extends TextUtil
{
	/**
	 * Same as equal.
	 *
	 * @param first the first string.
	 * @param second the second string.
	 * @return true if both are null or both hold the same characters.
	 */
	public static boolean isSame(String first, String second)
	{
		return equal(first, second);
	}
}
