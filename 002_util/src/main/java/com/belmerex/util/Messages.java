package com.belmerex.util;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Looks up the texts of the user interface in a resource bundle, and tells
 * the registered listeners when the locale changes.
 *
 */
public class Messages
{
	private static final Vector<LocaleListener> listeners = new Vector<>();

	private static String bundleName;
	private static ClassLoader bundleLoader;
	private static Locale locale = Locale.getDefault();
	private static ResourceBundle bundle;

	/**
	 * Names the bundle the texts come from. It is looked up with the class
	 * loader of the class that names it, which holds the bundle.
	 *
	 * @param name the base name of the bundle.
	 */
	public static void setBundle(String name)
	{
		bundleName = name;
		bundleLoader = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
			.getCallerClass().getClassLoader();
		bundle = ResourceBundle.getBundle(bundleName, locale, bundleLoader);
	}

	/**
	 * Loads the texts of the given locale and passes it on to every
	 * registered listener.
	 *
	 * @param newLocale the locale to use.
	 */
	public static void setLocale(Locale newLocale)
	{
		locale = newLocale;
		bundle = ResourceBundle.getBundle(bundleName, locale, bundleLoader);

		for (LocaleListener listener : listeners.toArray(new LocaleListener[0]))
		{
			listener.applyLocale(locale);
		}
	}

	/**
	 * Adds a listener told of each locale change.
	 *
	 * @param listener the listener to add.
	 */
	public static void register(LocaleListener listener)
	{
		listeners.addElement(listener);
	}

	/**
	 * Removes a listener added by register.
	 *
	 * @param listener the listener to remove.
	 */
	public static void unregister(LocaleListener listener)
	{
		listeners.removeElement(listener);
	}

	/**
	 * Returns the text of a key in the current locale.
	 *
	 * @param key the key of the text.
	 * @return the text.
	 * @exception java.util.MissingResourceException if the bundle has no such key
	 */
	public static String getString(String key)
	{
		return bundle.getString(key);
	}

	/**
	 * Same as getString.
	 *
	 * @param key the key of the text.
	 * @return the text.
	 */
	public static String get(String key)
	{
		return getString(key);
	}

	/**
	 * Same as getString.
	 *
	 * @param key the key of the text.
	 * @return the text.
	 */
	public static String getText(String key)
	{
		return getString(key);
	}
}
