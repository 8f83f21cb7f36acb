// Stand-in: the native library behind these classes is for Windows and is not
// part of this source; on a machine without it, load throws UnsatisfiedLinkError.
package com.belmerex.util.jni;

/**
 * Loads and unloads the native library that Registry and Security call.
 *
 */
public class JNILib
{
	/**
	 * Loads the native library.
	 *
	 * @exception UnsatisfiedLinkError if the library is missing
	 */
	public static void load()
	{
		System.loadLibrary("JNILib");
	}

	/**
	 * Frees what the native library holds.
	 */
	public static native void unload();
}
