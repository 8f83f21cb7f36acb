/*
 * Callback for a load: onResult receives a ProtocolSender, and onError receives the IOException
 * with a string.
 */
package app.ui;

import java.io.IOException;

public abstract interface LoadListener
{
  public abstract void onResult(ProtocolSender paramProtocolSender);
  
  public abstract void onError(IOException paramIOException, String paramString);
}
