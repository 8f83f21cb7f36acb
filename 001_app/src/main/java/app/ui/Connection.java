package app.ui;

import java.io.IOException;
import java.net.Socket;

import com.belmerex.util.StreamConnection;

/**
 * The client's one connection to the game server. A thread of its own reads the server's lines;
 * each line is its code byte, a blank and the payload, and the payload goes to the listeners
 * registered for the code byte. The commands and the listeners are kept across a reconnect; each
 * connect has a pinger of its own.
 */
public class Connection implements Runnable {
  private final String host;
  private final int port;
  private final GamePanel panel;
  private final ListenerRegistry registry;
  private StreamConnection stream;
  private ServerCommands commands;
  private ConnectionPinger pinger;

  Connection(String host, int port, GamePanel panel) throws IOException {
    this.host = host;
    this.port = port;
    this.panel = panel;
    this.registry = new ListenerRegistry();
    connect();
  }

  /**
   * Opens the socket and starts the reader and a new pinger, which listens for the pong (*) and
   * for the logins (a, A) that switch pinging on.
   */
  public synchronized void connect() throws IOException {
    Socket socket = new Socket(host, port);
    stream = new StreamConnection(socket.getInputStream(), socket.getOutputStream());
    if(commands == null) {
      commands = new ServerCommands(stream);
    } else {
      commands.setConnection(stream);
    }
    stopPinger();
    pinger = new ConnectionPinger(commands);
    registry.addListener(pinger, (byte)'*');
    registry.addListener(pinger, (byte)'a');
    registry.addListener(pinger, (byte)'A');
    pinger.start();
    new Thread(this, "Connection").start();
  }

  ServerCommands getCommands() {
    return commands;
  }

  public ConnectionPinger getPinger() {
    return pinger;
  }

  void registerListener(ByteStringCallback listener, byte code) {
    registry.addListener(listener, code);
  }

  void unregisterListener(ByteStringCallback listener, byte code) {
    registry.removeListener(listener, code);
  }

  /**
   * Closes the connection for good; its reader then ends without reporting a lost connection.
   */
  synchronized void stop() {
    stopPinger();
    StreamConnection closing = stream;
    stream = null;
    try {
      closing.close();
    } catch (IOException e) {
      GamePanel.debugLog(e.toString());
    }
  }

  private void stopPinger() {
    if(pinger != null) {
      pinger.shutdown();
      registry.removeListener(pinger, (byte)'*');
      registry.removeListener(pinger, (byte)'a');
      registry.removeListener(pinger, (byte)'A');
    }
  }

  /**
   * Reads lines until the connection ends. A handler's failure is reported with its line, and
   * reading goes on. When the server ends the connection or it breaks, the panel is told, unless
   * the connection was stopped or replaced meanwhile.
   */
  public void run() {
    StreamConnection reading = stream;
    String line;
    try {
      while((line = reading.readLine()) != null) {
        if(line.length() > 0) {
          try {
            registry.dispatch((byte)line.charAt(0), line.length() > 1 ? line.substring(2) : "");
          } catch(RuntimeException e) {
            e.printStackTrace();
            panel.reportError(e, line);
          }
        }
      }
    } catch(IOException e) {
      GamePanel.debugLog(e.toString());
    }
    if(reading == stream) {
      panel.disconnect();
    }
  }
}
