/*
 * Builds single-line messages from a one-character key and an optional payload joined with
 * Markers.SEPARATOR, and writes them through a LineConnection. Send failures are not thrown to
 * callers but passed, together with the failed message, to the registered LoadListener objects,
 * which also hear when close runs. The connection is opened on construction and on each
 * reassignment, so one instance can serve successive connections.
 */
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

  /**
   * While this is null, error and close notifications are dropped.
   */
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
    // Iteration holds the list's lock, so changes made through the same Vector wait until every
    // listener has been called.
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
        // Closing is reported through onResult, with this sender as the argument.
        listener.onResult(this);
      }
    }
  }

  /**
   * Synchronized so that concurrent sends on one instance do not interleave their calls into the
   * connection.
   */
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

  protected void sendCommand(byte code, String payload)
  {
    sendKeyed((char) code, payload);
  }

  protected void sendKeyed(char key, String payload)
  {
    send(String.valueOf(key) + Markers.SEPARATOR + payload);
  }

  protected void sendCommand(byte code, int argument)
  {
    sendKeyed((char) code, argument);
  }

  protected void sendKeyed(char key, int argument)
  {
    sendKeyed(key, Integer.toString(argument));
  }

  protected void sendCodePair(byte code, int row, int column)
  {
    sendKeyedPair((char) code, row, column);
  }

  protected void sendKeyedPair(char key, int row, int column)
  {
    // For key 'M', row 3 and column 5 this sends M, separator, 3, separator, 5; a negative row or
    // column sends the key alone.
    if (row >= 0 && column >= 0)
    {
      sendKeyed(key, row + Markers.SEPARATOR + column);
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
      // Listeners hear about the close even when closing the connection throws, and also when no
      // connection was set.
      fireClosed();
    }
  }
}
