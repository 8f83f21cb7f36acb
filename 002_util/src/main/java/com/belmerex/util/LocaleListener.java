package com.belmerex.util;

import java.util.Locale;

/**
 * Told by Messages when the locale changes.
 *
 */
public interface LocaleListener
{
	/**
	 * Relabels the listener in the new locale.
	 *
	 * @param locale the new locale.
	 */
	void applyLocale(Locale locale);
}
