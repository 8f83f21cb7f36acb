package com.belmerex.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

/**
 * Boot loader that auto-updates an application on invocation.
 *
 */
public class AutoUpdater
{
	private String productName;
    private String versionNumbers;
    private String updateUrl;
    private String mainClassName;
    private String jarPath;

    private AutoUpdaterProgressDialog progressDialog;

    private int majorVersion;
    private int minorVersion;
    private int buildVersion;

	private URL downloadUrl;

	private boolean updateAvailable;
	private boolean autoDownload;
	private boolean restartRequired;

    private int contentLength;

	/**
	 * Constructs this startup class responsible for
	 * auto-updating an application.
	 */
    private AutoUpdater()
    {
    	resetFlags();
    }

	/**
	 * Disables caching on the specified HTTP connection.
	 *
	 * @param connection the connection to configure.
	 */
    private static void disableCache(HttpURLConnection connection)
    {
    	connection.setRequestProperty("Pragma", "no-cache");
    	connection.setRequestProperty("Cache-Control", "no-cache, no-store");
    }

    /**
     * Resets the update, auto download, and restart flags.
     */
    private void resetFlags()
    {
    	updateAvailable = false;
    	autoDownload = false;
    	restartRequired = false;
    }

    /**
	 * Copies all the bytes from one stream to another.
	 *
	 * @param in the input stream to read from.
	 * @param out the output stream to write to.
	 * @param length the expected number of bytes, used as the progress maximum.
	 * @exception IOException If an I/O error has occurred.
	 */
    private final void copyStream(InputStream in, OutputStream out, int length)
    	throws IOException
    {
    	byte[] buffer = new byte[16384];
    	int totalBytesRead = 0;
    	int bytesRead;

    	progressDialog.setProgressMaximum(length);
    	progressDialog.setProgressValue(0);

    	try
    	{
    		while ((bytesRead = in.read(buffer)) >= 0)
    		{
    			out.write(buffer, 0, bytesRead);
    			totalBytesRead += bytesRead;
    			progressDialog.setProgressValue(totalBytesRead);
    			progressDialog.setDetail(totalBytesRead + " / " + length);
    		}
    	}
    	finally
    	{
    		try
    		{
    			in.close();
    		}
    		catch (Exception e)
    		{
    		}

    		try
    		{
    			out.close();
    		}
    		catch (Exception e)
    		{
    		}
    	}
    }

    /**
     * Resolves a zip entry name against the current directory and makes
     * sure the result stays inside it.
     *
     * @param name the entry name.
     * @return the file the entry is written to.
     * @exception IOException if the entry lies outside the current directory
     */
    private static File resolveEntry(String name)
    	throws IOException
    {
    	File base = new File(".").getCanonicalFile();
    	File target = new File(base, name).getCanonicalFile();
    	String basePath = base.getPath();

    	if (!basePath.endsWith(File.separator))
    	{
    		basePath += File.separator;
    	}

    	if (!target.equals(base) && !target.getPath().startsWith(basePath))
    	{
    		throw new IOException("Invalid entry in update: " + name);
    	}

    	return target;
    }

    /**
     * Open the update zip file and install it.
     *
     * @exception IOException if an error occurs
     */
    private void installUpdate()
    	throws IOException
    {
    	ZipFile zip = null;

    	try
    	{
    		zip = new ZipFile("update.zip");
    		Enumeration<? extends ZipEntry> entries = zip.entries();
    		ZipEntry entry;

    		progressDialog.setStatus("Installing update...");

    		while (entries.hasMoreElements())
    		{
    			entry = entries.nextElement();

    			if (entry.isDirectory())
    			{
    				// Assume directories are stored parents first then children.
    				resolveEntry(entry.getName()).mkdir();
    				continue;
    			}

    			progressDialog.setDetail(entry.getName());

    			File target = resolveEntry(entry.getName());

    			copyStream(
    				zip.getInputStream(entry),
    				new BufferedOutputStream(new FileOutputStream(target)),
    				(int)entry.getSize());
    		}

    		progressDialog.setDetail("Completed.");
    	}
    	finally
    	{
    		if (zip != null)
    		{
    			try
    			{
    				zip.close();
    			}
    			catch (IOException e) { }
    		}
    		(new File("update.zip")).delete();
    	}
    }

    /**
     * Reads the version file.
     *
     * @exception IOException if an error occurs
     */
	private void readVersionFile()
		throws IOException
	{
		InputStream stream = null;
		BufferedReader reader = null;

		try
		{
			stream = getClass().getClassLoader().getResourceAsStream("version.txt");
			if (stream == null)
			{
				throw new FileNotFoundException("version.txt");
			}
			reader = new BufferedReader(new InputStreamReader(stream));

			productName = reader.readLine();
			versionNumbers = reader.readLine();

			StringTokenizer tokens = new StringTokenizer(versionNumbers);

			majorVersion = Integer.parseInt(tokens.nextToken());
			minorVersion = Integer.parseInt(tokens.nextToken());
			buildVersion = Integer.parseInt(tokens.nextToken());

			updateUrl = reader.readLine();
			mainClassName = reader.readLine();

			jarPath = reader.readLine();
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stream != null)
				{
					stream.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

    /**
     * Asks the update server whether a newer version is available.
     *
     * @exception IOException if an error occurs
     */
	private void checkForUpdate()
		throws IOException
	{
		BufferedReader reader = null;
		InputStream stream = null;

		updateAvailable = false;
		autoDownload = false;

		try
		{
			URL url = new URL(updateUrl
				+ "?prod=" + URLEncoder.encode(productName, "UTF-8")
				+ "&maj=" + majorVersion
				+ "&min=" + minorVersion
				+ "&build=" + buildVersion);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();

			disableCache(connection);
			connection.connect();

			stream = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(stream));

			// The first line of the response is skipped.
			reader.readLine();

			String location = reader.readLine();

			if (location != null && location.length() > 0 && !location.equals("0"))
			{
				updateAvailable = true;
				downloadUrl = new URL(location);
			}

			if (updateAvailable)
			{
				String download = reader.readLine();
				autoDownload = download != null && download.length() > 0 && !download.equals("0");

				String restart = reader.readLine();
				restartRequired = restart != null && restart.length() > 0 && !restart.equals("0");
			}
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (Exception e)
			{
			}

			try
			{
				if (stream != null)
				{
					stream.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

    /**
     * Downloads the update into the local update zip file.
     *
     * @exception IOException if an error occurs
     */
	private void downloadUpdate()
		throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection)downloadUrl.openConnection();

		disableCache(connection);
		connection.connect();

		InputStream in = connection.getInputStream();

		contentLength = connection.getContentLength();
		copyStream(in, new FileOutputStream("update.zip"), contentLength);
	}

    /**
     * Performs the auto update, then starts the application.
     *
     * @param args Passed on to the application; "-noupdate" skips the update check.
     */
    public final static void main(String[] args)
    {
    	AutoUpdater updater = new AutoUpdater();
    	boolean noupdate = false;

    	for (int i = 0; i < args.length; i++)
    	{
    		if (args[i].equals("-noupdate"))
    		{
    			noupdate = true;
    		}
    	}

	   	if (noupdate)
	   	{
	   		try
	   		{
	   			updater.readVersionFile();
	   		}
	   		catch (IOException ioe)
	   		{
	   			JOptionPane.showMessageDialog(
	   				null,
	   				"Installation corrupt - please re-install.",
	   				"Corrupt Installation",
	   				JOptionPane.ERROR_MESSAGE);
	   			return;
	   		}
	   	} else
    	{
	    	updater.resetFlags();
	    	updater.progressDialog = null;

	    	update:
	    	try
	    	{
	    		updater.readVersionFile();

	    		StringBuffer title = new StringBuffer();

	    		title.append(updater.productName);
	    		title.append(" v");
	    		title.append(updater.majorVersion);
	    		title.append('.');
	    		title.append(updater.minorVersion);
	    		title.append('.');
	    		title.append(updater.buildVersion);
	    		title.append(" Auto Updater");

	    		updater.progressDialog = new AutoUpdaterProgressDialog(
	    			title.toString(),
	    			"Checking for update...");

	    		updater.progressDialog.pack();
	    		updater.progressDialog.setResizable(false);

	    		AutoUpdaterProgressDialog dialog = updater.progressDialog;
	    		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	    		if (screenSize != null)
	    		{
	    			Dimension size = dialog.getSize();

	    			dialog.setLocation(
	    				(screenSize.width - size.width) >> 1,
	    				(screenSize.height - size.height) >> 1);
	    		}

	    		updater.progressDialog.setVisible(true);
	    		updater.checkForUpdate();

	    		if (updater.updateAvailable)
	    		{
	    			updater.progressDialog.setStatus("Update Available");

	    			if (updater.autoDownload)
	    			{
	    				// Install without asking.
	    			}
					else
	    			{
						// Ask to download and install
	    				boolean answer = JOptionPane.showConfirmDialog(
	    					updater.progressDialog,
	    					"An update is available - would you like to download now?",
	    					"Update Available",
	    					JOptionPane.YES_NO_OPTION,
	    					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;

	    				if (!answer)
	    				{
	    					// Don't want a new update...move on...
	    					break update;
	    				}
	    			}

	    			updater.progressDialog.setStatus("Downloading update...");
	    			updater.downloadUpdate();
	    			updater.installUpdate();

	    			if (updater.restartRequired)
	    			{
		    			JOptionPane.showMessageDialog(
		    				updater.progressDialog,
		    				"Update completed.  Restart required.",
		    				updater.productName,
		    				JOptionPane.INFORMATION_MESSAGE);
	    			}
	    			else
	    			{
	    				// Reset the product and version info
		    			updater.readVersionFile();
	    			}
	    		}
	    	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    	finally
	    	{
		    	if (updater.progressDialog != null)
		    	{
		    		updater.progressDialog.setVisible(false);
		    		updater.progressDialog.dispose();
		    	}
	    	}
    	}

        // Load the application's startup class from the configured jar
       	if (!updater.restartRequired)
       	{
        	try
        	{
			    File file = new File(updater.jarPath);
				URLClassLoader loader = new URLClassLoader(new URL[] { file.toURL() });

	    		try
	    		{
	    	       	Method method = null;
					Class startupClass = loader.loadClass(updater.mainClassName);

					// Find the main method on this class
					for (Method m : startupClass.getMethods())
					{
						if (m.getName().equals("main"))
						{
							method = m;
						}
					}

					// Execute the main method with the original arguments.
					method.invoke(null, new Object[] { args });
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
			}
	    	catch (IOException e)
	    	{
	    		e.printStackTrace();
			}
       	}
    }
}
