package com.belmerex.util;

/**
 * Facts about the Java runtime.
 *
 */
public class SystemInfo
{
	public static final String javaVersion = System.getProperty("java.version");
	public static final String javaVendor = System.getProperty("java.vendor");
}
