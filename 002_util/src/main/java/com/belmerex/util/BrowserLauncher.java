package com.belmerex.util;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens pages in the desktop's browser.
 *
 */
public class BrowserLauncher
{
	/**
	 * Opens a page in the desktop's browser.
	 *
	 * @param url the address of the page.
	 * @param newWindow ignored: the browser picks the window.
	 * @exception BrowserException if there is no browser or it fails to open the page
	 */
	public static void open(String url, boolean newWindow)
		throws BrowserException
	{
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			throw new BrowserException("No browser available to open " + url);
		}

		try
		{
			Desktop.getDesktop().browse(new URI(url));
		}
		catch (Exception e)
		{
			throw new BrowserException("Could not open " + url + ": " + e.getMessage());
		}
	}

	/**
	 * Same as open in the current window.
	 *
	 * @param url the address of the page.
	 * @exception BrowserException if there is no browser or it fails to open the page
	 */
	public static void openURL(String url)
		throws BrowserException
	{
		open(url, false);
	}
}
