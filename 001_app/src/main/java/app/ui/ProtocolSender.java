package app.ui;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import com.belmerex.util.LineConnection;

/**
 * Sends keyed protocol messages over a connection and notifies listeners of send errors and closing.
 */
public class ProtocolSender
{
  protected LineConnection connection;

  private Vector listeners;

  /**
   * Wraps the given connection and opens it.
   */
  protected ProtocolSender(LineConnection connection) throws IOException
  {
    this.connection = connection;
    this.connection.open();
  }

  /**
   * To use this reusable instance for a new connection, simply re-assign the connection.
   */
  public void setConnection(LineConnection connection) throws IOException
  {
    this.connection = connection;
    this.connection.open();
  }

  protected void fireError(final IOException exception, final String response)
  {
    final Vector list = this.listeners;
    if (list == null) return;
    synchronized (list)
    {
      LoadListener listener;
      for (Iterator iterator = list.iterator(); iterator.hasNext();)
      {
        listener = (LoadListener) iterator.next();
        listener.onError(exception, response);
      }
    }
  }

  protected void fireClosed()
  {
    final Vector list = this.listeners;
    if (list == null) return;
    synchronized (list)
    {
      LoadListener listener;
      for (Iterator iterator = list.iterator(); iterator.hasNext();)
      {
        listener = (LoadListener) iterator.next();
        listener.onResult(this);
      }
    }
  }

  protected synchronized void send(String response)
  {
    try
    {
      connection.send(response);
    }
    catch (IOException ioe)
    {
      fireError(ioe, response);
    }
  }

  protected void sendCommand(byte code, String bundle)
  {
    sendKeyed((char) code, bundle);
  }

  protected void sendKeyed(char key, String bundle)
  {
    send(String.valueOf(key) + Markers.SEPARATOR + bundle);
  }

  protected void sendCommand(byte code, int argument)
  {
    sendKeyed((char) code, argument);
  }

  protected void sendKeyed(char key, int argument)
  {
    String bundle = Integer.toString(argument);
    sendKeyed(key, bundle);
  }

  protected void sendCodePair(byte code, int row, int column)
  {
    sendKeyedPair((char) code, row, column);
  }

  protected void sendKeyedPair(char key, int row, int column)
  {
    if (row >= 0 && column >= 0)
    {
      String bundle = row + Markers.SEPARATOR + column;
      sendKeyed(key, bundle);
    }
    else
      sendKeyed(key);
  }

  protected void sendCommand(byte code)
  {
    sendKeyed((char) code);
  }

  protected void sendKeyed(char key)
  {
    send(String.valueOf(key));
  }

  /**
   * Close the connection, if open.
   */
  public void close() throws IOException
  {
    try
    {
      if (this.connection != null)
      {
        connection.close();
      }
    }
    finally
    {
      fireClosed();
    }
  }
}
