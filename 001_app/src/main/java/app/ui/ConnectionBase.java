package app.ui;

import java.io.IOException;

import com.belmerex.util.LineConnection;

/**
 * The chat room's commands to the server, and the answers to draw and break requests. Each
 * command is one line: its code byte, then, after a blank, the payload, whose fields are joined by
 * Protocol.FIELDSEP.
 */
public abstract class ConnectionBase extends ProtocolSender {

  protected ConnectionBase(LineConnection connection) throws IOException {
    super(connection);
  }

  /**
   * Sends a chat line to the room.
   */
  abstract void sendText(String text);

  /**
   * Closes the connection; an error on closing is ignored, as the connection is given up either
   * way.
   */
  public void close() {
    try {
      super.close();
    } catch (IOException e) {
    }
  }

  /**
   * Creates a game and joins it: N playerCount layout mode turnTimer flags extendedFlags, then
   * the password if there is one.
   */
  void sendCreateGame(int playerCount, int layout, int mode, short turnTimer, int flags, String password, int extendedFlags) {
    StringBuffer sb = new StringBuffer();
    sb.append(playerCount);sb.append(Protocol.FIELDSEP);
    sb.append(layout);sb.append(Protocol.FIELDSEP);
    sb.append(mode);sb.append(Protocol.FIELDSEP);
    sb.append(turnTimer);sb.append(Protocol.FIELDSEP);
    sb.append(flags);sb.append(Protocol.FIELDSEP);
    sb.append(extendedFlags);
    if(password != null && password.length()>0) {
      sb.append(Protocol.FIELDSEP);
      sb.append(password);
    }
    sendCommand((byte)'N',sb.toString());
  }

  /**
   * Leaves the game joined or created, before or during its setup: U.
   */
  void sendLeave() {
    sendCommand((byte)'U');
  }

  /**
   * Joins the named game: j game, then the password if there is one.
   */
  void sendJoinRequest(String game, String password) {
    sendCommand((byte)'j',withPassword(game, password));
  }

  /**
   * Watches the named game: W game, then the password if there is one.
   */
  void sendWatch(String game, String password) {
    sendCommand((byte)'W',withPassword(game, password));
  }

  private static String withPassword(String game, String password) {
    if(password != null && password.length()>0)
      return game + Protocol.FIELDSEP + password;
    return game;
  }

  /**
   * Asks for the details of the named game, which come back as g (see Page.parse): i game.
   */
  void requestGameInfo(String game) {
    sendCommand((byte)'i',game);
  }

  /**
   * Boots a user off the server (admin): k user.
   */
  void kick(String user) {
    sendCommand((byte)'k',user);
  }

  /**
   * Muzzles (1) or unmuzzles (0) a user (admin): m user 1|0.
   */
  void setMuted(String user, boolean muted) {
    sendCommand((byte)'m',user + Protocol.FIELDSEP + (muted ? 1 : 0));
  }

  /**
   * Hides (1) or shows (0) a user (admin): I user 1|0.
   */
  void setHidden(String user, boolean hidden) {
    sendCommand((byte)'I',user + Protocol.FIELDSEP + (hidden ? 1 : 0));
  }

  /**
   * Buzzes a user, who gets i sender: b user.
   */
  void sendBuzz(String user) {
    sendCommand((byte)'b',user);
  }

  /**
   * Sends customization options, possibly empty: c options.
   */
  void customize(String options) {
    sendCommand((byte)'c',options);
  }

  /**
   * Stops the server (admin): ~.
   */
  void killServer() {
    sendCommand((byte)'~');
  }

  /**
   * Sends a private message, which reaches the user as c 1 sender: text: p user text.
   */
  void sendPrivate(String user, String text) {
    sendCommand((byte)'p',user + Protocol.FIELDSEP + text);
  }

  /**
   * Accepts the opponent's draw offer: D, with x and y only when both are 0 or more.
   */
  void acceptDraw(int x, int y) {
    sendCodePair((byte)'D',x,y);
  }

  /**
   * Refuses the opponent's draw offer: d, with x and y only when both are 0 or more.
   */
  void declineDraw(int x, int y) {
    sendCodePair((byte)'d',x,y);
  }

  /**
   * Accepts the opponent's break request: H, with x and y only when both are 0 or more.
   */
  void acceptBreak(int x, int y) {
    sendCodePair((byte)'H',x,y);
  }

  /**
   * Refuses the opponent's break request: h, with x and y only when both are 0 or more.
   */
  void declineBreak(int x, int y) {
    sendCodePair((byte)'h',x,y);
  }
}
