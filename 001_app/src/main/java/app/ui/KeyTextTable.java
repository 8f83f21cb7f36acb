/*
 * Holds numbered texts read from a URL: load replaces the whole table with the lines it fetches,
 * and getEntry looks one up by number, giving null when absent.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class KeyTextTable
{
  private Hashtable entries = new Hashtable();

  public void load(URL url) throws IOException
  {
    URLConnection urlConn = url.openConnection();
    urlConn.connect();
    InputStream is = urlConn.getInputStream();
    
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    String line;

    // Cleared before reading, so a read that fails midway leaves only the lines read so far.
    entries.clear();
    try
    {
      do
      {
        line = br.readLine();
        if (line != null && line.length() > 2)
        {
          // Splits on backslash, newline or tab, keeping only lines of exactly two tokens; for
          // example "3\tHello" stores 3 as Hello.
          StringTokenizer tokens = new StringTokenizer(line, "\\\n\t");
          if (2 == tokens.countTokens())
          {
            int id = Integer.parseInt(tokens.nextToken());
            String value = tokens.nextToken();
            entries.put(new Integer(id), value);
          }
        }
      }
      while (line != null);
    }
    finally
    {
      br.close();
    }
  }

  public String getEntry(int type)
  {
    return (String) entries.get(new Integer(type));
  }
}
