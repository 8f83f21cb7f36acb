/*
 * Keeps a local map of named game setups in step with a remote player service reached through
 * plain GET requests. fetchSetups fills the map from the server's one-setup-per-line listing,
 * while saveSetup and deleteSetup each send one request and change the map only when the response
 * code lies from 200 to 399. Credentials from setCredentials are added to save and delete requests
 * when both are non-null; fetchSetups takes its own. getMessage gives the outcome text of the last
 * save.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.swing.JOptionPane;

import com.belmerex.util.SystemInfo;
import com.belmerex.util.TextUtil;

public class SetupManager
{
  private String playerName;
  private String playerPassword;
  private boolean debug = false;

  /**
   * Maps setup name to GameSetup; a name occurs at most once, so a later setup with the same name
   * replaces the earlier one.
   */
  private HashMap setups = new HashMap();

  /**
   * Set only by saveSetup: empty after success, otherwise the reason for failure.
   */
  private String message;

  public boolean validateSetup(String name, GameSetup setup) throws IOException
  {
    return false;
  }

  public String getMessage()
  {
    return message;
  }

  public boolean saveSetup(final String oldKey, GameSetup newSetup) throws IOException
  {
    boolean success = false;
    // The duplicate-name check applies only to a new setup, marked by the "** EMPTY **" key; when
    // editing, a name already held by another setup is overwritten in the map.
    if (TextUtil.equal(oldKey, "** EMPTY **") && setups.containsKey(newSetup.getName()))
      message = "Setup named " + newSetup.getName() + " already exists!  Choose another name.";
    else
    {
      StringBuilder saveSetup = buildUrl("SAVESETUP");
      saveSetup.append("&setupdata=");
      saveSetup.append(URLEncoder.encode(newSetup.toString()));
      // A real old key asks the server to replace that setup; an empty key or the marker sends a
      // plain save.
      if (!oldKey.equals("** EMPTY **") && !TextUtil.isEmpty(oldKey))
      {
        saveSetup.append("&setupreplace=");
        saveSetup.append(URLEncoder.encode(oldKey));
      }
      success = isSuccess(saveSetup.toString());
      if (success)
      {
        setups.put(newSetup.getName(), newSetup);
        // After a rename the old entry is dropped; e.g. saving "B" over old key "A" leaves "B" and
        // removes "A", while saving "A" over "A" just replaces the value.
        if (!oldKey.equals("** EMPTY **") && !TextUtil.isEmpty(oldKey))
          if (!TextUtil.equal(oldKey, newSetup.getName()))
            setups.remove(oldKey);

        message = "";
      }
      else
        message = "Failed to save setup on server.";
    }
    return success;
  }

  private StringBuilder buildUrl(final String type)
  {
    final StringBuilder url = new StringBuilder();
    url.append("http://www.game-host.example/olg/webstratego/player.srv");
    url.append("?action=");
    url.append(type);
    // Credentials go along only when both are set; with either one missing the request carries
    // none.
    if (playerName != null && playerPassword != null)
    {
      url.append("&name=");
      url.append(URLEncoder.encode(playerName));
      url.append("&passwd=");
      url.append(URLEncoder.encode(playerPassword));
    }
    return url;
  }

  public HashMap getSetups()
  {
    // Returns the live map, so changes made through it alter this manager's state.
    return this.setups;
  }

  public GameSetup getSetup(final String name)
  {
    return (GameSetup) setups.get(name);
  }

  protected void reportInvalidSetup(IllegalArgumentException iae, final String line)
  {
    System.out.println("Invalid setup: " + line);
    // Called once for each unparsable line while fetching, and each call blocks on a modal dialog.
    JOptionPane.showMessageDialog(null, iae.getMessage(), "Invalid Setup", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Fetches all setups from the server, using the given credentials when both are present.
   * @param username player name
   * @param password player password
   * @return the response code
   * @throws IOException if there's a communication error
   */
  public int fetchSetups(final String username, final String password) throws IOException
  {
    int responseCode = 0;
    String url = "http://www.game-host.example/olg/webstratego/player.srv?action=GETALLSETUPS";
    String jvm = SystemInfo.javaVersion;
    String vendor = SystemInfo.javaVendor;
    // Set for a JVM whose vendor name has this prefix, and forced on below for non-HTTP
    // connections; either way it lets read errors pass without being rethrown.
    boolean workaround = (vendor != null ? vendor.startsWith("Microsoft") : false);
    if (username != null && password != null)
      url += "&name=" + URLEncoder.encode(username) + "&passwd=" + URLEncoder.encode(password);
    // Java version and vendor are sent only when both are known.
    if (jvm != null && vendor != null)
      url += "&jvm=" + URLEncoder.encode(jvm) + "&vendor=" + URLEncoder.encode(vendor);
    try
    {
      URL u = new URL(url);
      URLConnection urlConn = u.openConnection();
      urlConn.setDoInput(true);
      urlConn.setDoOutput(false);
      urlConn.setUseCaches(false);
      urlConn.connect();
      final HttpURLConnection connection;
      final BufferedReader reader;
      if (urlConn instanceof HttpURLConnection)
      {
        connection = (HttpURLConnection) urlConn;
        responseCode = connection.getResponseCode();
        // The status is read before the body, so a later read failure still leaves a positive code
        // to return.
        reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream())); 
      }
      else
      {
        connection = null;
        workaround = true;
        responseCode = -1;
        reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
        // Non-HTTP connections have no status, so reaching the body counts as 200; if opening the
        // input fails, the code stays -1.
        responseCode = HttpURLConnection.HTTP_OK;
      }

      if (debug) System.out.println("Response code: " + responseCode + " " + workaround);

      String line = null;
      int count = 0;
      try
      {
        do
        {
          line = reader.readLine();
          // Stops at end of input; count grows only for lines that parsed, so bad lines do not use
          // up the limit of 50.
          if (line == null) break;
          GameSetup setup = null;
          try
          {
            setup = GameSetup.parse(line);
          }
          catch (IllegalArgumentException iae)
          {
            reportInvalidSetup(iae, line);
          }
          if (setup != null)
          {
            // Entries already in the map are kept and those with matching names are overwritten;
            // the map is never cleared here.
            setups.put(setup.getName(), setup);
            count++; 
          }
          // reads at most 50 setups
        }
        while (count < 50);
      }
      finally
      {
        try
        {
          // Errors while closing are ignored so they cannot replace an exception thrown from the
          // read loop.
          reader.close();
          if (connection != null)
            connection.disconnect();
        }
        catch (IOException ioe)
        {
        }
      }
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
      // Rewrapped so that callers see only IOException.
      throw new IOException(e.toString());
    }
    catch (IOException e)
    {
      // E.g. an HTTP failure before any status leaves responseCode 0 and is rethrown without the
      // workaround, while a failure after a 200 returns 200 with whatever setups were read.
      if (debug) System.out.println("EXCEPTION Response code: " + responseCode + " " + workaround);
      // tolerate the failure on Microsoft VMs, non-HTTP connections or after a response code was read
      if (responseCode <= 0 && !workaround)
        throw e;
    }
    // The result is a real status, 200 for non-HTTP input, or 0 or -1 when a tolerated failure
    // came before any status.
    return responseCode;
  }

  public boolean deleteSetup(String name) throws IOException
  {
    boolean success = false;
    // A name unknown locally returns false without contacting the server.
    if (setups.containsKey(name))
    {
      StringBuilder delete = buildUrl("DELETESETUP");
      delete.append("&setup=");
      delete.append(URLEncoder.encode(name));
      success = isSuccess(delete.toString());
      if (success) setups.remove(name);
    }
    return success;
  }

  private boolean isSuccess(final String url) throws IOException
  {
    int responseCode = requestCode(url); 
    // Any 2xx or 3xx code counts as success; e.g. 302 passes and 404 fails.
    return responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_BAD_REQUEST;
  }

  private int requestCode(final String url) throws IOException
  {
    int responseCode = 0;
    
    if (debug) System.out.println(url);
    URL u = new URL(url);
    URLConnection urlConn = u.openConnection();
    urlConn.setDoInput(true);
    urlConn.setDoOutput(false);
    urlConn.setUseCaches(false);
    urlConn.connect();
    HttpURLConnection connection = null;
    BufferedReader reader = null;
    if (urlConn instanceof HttpURLConnection)
    {
      connection = (HttpURLConnection) urlConn;
      // Only the status is read; the HTTP response body is never opened.
      responseCode = connection.getResponseCode(); 
    }
    else
    {
      // Without HTTP there is no status, so opening the input stream stands in for success, and a
      // failure there is thrown to the caller.
      reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
      responseCode = HttpURLConnection.HTTP_OK;
    }
    if (reader != null)
      try
      {
        reader.close();
      }
      catch (IOException e)
      {
        if (debug) e.printStackTrace();
      }
    if (connection != null)
      connection.disconnect();
    if (debug) System.out.println("response: " + responseCode);
    return responseCode;
  }

  public void setCredentials(String username, String password)
  {
    // Used by buildUrl for save and delete requests; fetchSetups does not read these fields.
    playerName = username;
    playerPassword = password;
  }

}
