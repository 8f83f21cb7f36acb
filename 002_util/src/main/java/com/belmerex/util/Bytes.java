package com.belmerex.util;

/**
 * Reads numbers from byte arrays.
 *
 */
public class Bytes
{
	/**
	 * Reads a short stored high byte first.
	 *
	 * @param array the bytes.
	 * @param offset the index of the high byte.
	 * @return the short.
	 */
	public static short readShort(byte[] array, int offset)
	{
		return (short)((array[offset] << 8) | (array[offset + 1] & 0xff));
	}
}
