package com.belmerex.util;

/**
 * Decodes the Base64 text the game server sends.
 *
 */
public class Base64
{
	/**
	 * Decodes Base64 text.
	 *
	 * @param text the Base64 text.
	 * @return the bytes it encodes.
	 * @exception IllegalArgumentException if the text is not valid Base64
	 */
	public static byte[] decodeToByteArray(String text)
	{
		return java.util.Base64.getDecoder().decode(text);
	}
}
