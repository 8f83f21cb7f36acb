// Stand-in: the Windows user profile is read through the native library, which
// is not part of this source; without it getProfileName throws UnsatisfiedLinkError.
package com.belmerex.util.jni;

/**
 * Reads facts about the Windows user.
 *
 */
public class Security
{
	/**
	 * @return the name of the current user's profile.
	 */
	public static native String getProfileName();
}
