// Stand-in: the Windows registry is reached through the native library, which
// is not part of this source; without it each method throws UnsatisfiedLinkError.
package com.belmerex.util.jni;

/**
 * Reads the Windows registry.
 *
 */
public class Registry
{
	/** The handle of HKEY_LOCAL_MACHINE. */
	public static final int ROOT_KEY = 0x80000002;

	/**
	 * Opens a key.
	 *
	 * @param parent the handle of the parent key.
	 * @param path the path of the key below the parent.
	 * @return the handle of the key.
	 */
	public static native int openKey(int parent, String path);

	/**
	 * Reads a string value of a key.
	 *
	 * @param key the handle of the key.
	 * @param name the name of the value.
	 * @return the value, or null if there is none.
	 */
	public static native String getValue(int key, String name);

	/**
	 * Closes a key opened by openKey.
	 *
	 * @param key the handle of the key.
	 */
	public static native void closeKey(int key);
}
