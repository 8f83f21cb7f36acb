package com.belmerex.util;

/**
 * Facts about the operating system.
 *
 */
public class Platform
{
	private static String osName = "";

	/**
	 * Reads the name of the operating system.
	 */
	public static void initialize()
	{
		osName = System.getProperty("os.name");
	}

	/**
	 * @return true on Windows.
	 */
	public static boolean isWindows()
	{
		return osName.startsWith("Windows");
	}

	/**
	 * Tells whether password fields keep the echo character of the look and
	 * feel, as on the Mac.
	 *
	 * @return true on Mac OS.
	 */
	public static boolean keepsDefaultEchoChar()
	{
		return osName.startsWith("Mac");
	}
}
