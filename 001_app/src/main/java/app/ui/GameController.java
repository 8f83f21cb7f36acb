package app.ui;

import java.io.IOException;

import com.belmerex.util.LineConnection;

/**
 * The commands of a session and of a game. Moves, attacks, bomb hits (ServerCommands.sendBombHit),
 * purchases and rescues (ServerCommands.sendRescue) are relayed by the server under the same
 * code to every player and watcher of the game, sender included, where they become MoveEvents.
 */
public abstract class GameController extends ConnectionBase {

  protected GameController(LineConnection connection) throws IOException {
    super(connection);
  }

  /**
   * Asks for a pong (*), which ConnectionPinger times.
   */
  public abstract void sendHeartbeat();

  /**
   * Logs in, or with newPlayer signs up, in which case the password slot holds the e-mail:
   * l 1|0 name password|email 1|0(applet) version, then the profile name if there is one.
   */
  void sendLogin(boolean newPlayer, String name, String password, boolean applet, String version, String profile) {
    StringBuffer sb = new StringBuffer();
    sb.append(newPlayer ? 1 : 0);sb.append(Protocol.FIELDSEP);
    sb.append(name);sb.append(Protocol.FIELDSEP);
    sb.append(password);sb.append(Protocol.FIELDSEP);
    sb.append(applet ? 1 : 0);sb.append(Protocol.FIELDSEP);
    sb.append(version);
    if(profile != null) {
      sb.append(Protocol.FIELDSEP);
      sb.append(profile);
    }
    sendCommand((byte)'l',sb.toString());
  }

  /**
   * Reports the address of the page the applet runs in: u url.
   */
  void sendLoginUrl(String url) {
    sendCommand((byte)'u',url);
  }

  /**
   * Asks for the games, which come back as one g line each: g.
   */
  void sendGameList() {
    sendCommand((byte)'g');
  }

  /**
   * Asks for the players in the lobby, which come back as one P line each: P.
   */
  void sendLobby() {
    sendCommand((byte)'P');
  }

  /**
   * Asks for the player's stored setups, which come back as one line, h name,name,...: e.
   */
  void requestSetupList() {
    sendCommand((byte)'e');
  }

  /**
   * Logs out before the client quits: Q.
   */
  public void shutdown() {
    sendCommand((byte)'Q');
  }

  /**
   * M player piece fromRow fromColumn toRow toColumn rank.
   */
  void sendMove(byte player, short piece, byte fromRow, byte fromColumn, byte toRow, byte toColumn, byte rank) {
    StringBuffer sb = new StringBuffer();
    sb.append(player);sb.append(Protocol.FIELDSEP);
    sb.append(piece);sb.append(Protocol.FIELDSEP);
    sb.append(fromRow);sb.append(Protocol.FIELDSEP);
    sb.append(fromColumn);sb.append(Protocol.FIELDSEP);
    sb.append(toRow);sb.append(Protocol.FIELDSEP);
    sb.append(toColumn);sb.append(Protocol.FIELDSEP);
    sb.append(rank);
    sendCommand((byte)'M',sb.toString());
  }

  /**
   * K player piece fromRow fromColumn toRow toColumn rank cost defender loser, the field order of
   * ServerCommands.sendBombHit (J); loser is the side that lost a piece, -1 for both.
   */
  void sendAttack(byte player, short piece, byte fromRow, byte fromColumn, byte toRow, byte toColumn, byte rank,
  byte defender, int loser, byte cost) {
    StringBuffer sb = new StringBuffer();
    sb.append(player);sb.append(Protocol.FIELDSEP);
    sb.append(piece);sb.append(Protocol.FIELDSEP);
    sb.append(fromRow);sb.append(Protocol.FIELDSEP);
    sb.append(fromColumn);sb.append(Protocol.FIELDSEP);
    sb.append(toRow);sb.append(Protocol.FIELDSEP);
    sb.append(toColumn);sb.append(Protocol.FIELDSEP);
    sb.append(rank);sb.append(Protocol.FIELDSEP);
    sb.append(cost);sb.append(Protocol.FIELDSEP);
    sb.append(defender);sb.append(Protocol.FIELDSEP);
    sb.append(loser);
    sendCommand((byte)'K',sb.toString());
  }

  /**
   * B player piece row column row column rank cost; the cell is sent twice, as with rescues.
   */
  void sendPurchase(byte player, byte piece, byte row, byte column, byte rank, byte cost) {
    StringBuffer sb = new StringBuffer();
    sb.append(player);sb.append(Protocol.FIELDSEP);
    sb.append(piece);sb.append(Protocol.FIELDSEP);
    sb.append(row);sb.append(Protocol.FIELDSEP);
    sb.append(column);sb.append(Protocol.FIELDSEP);
    sb.append(row);sb.append(Protocol.FIELDSEP);
    sb.append(column);sb.append(Protocol.FIELDSEP);
    sb.append(rank);sb.append(Protocol.FIELDSEP);
    sb.append(cost);
    sendCommand((byte)'B',sb.toString());
  }

  /**
   * Reports a piece removed by a bomb hit or blast, for the server only (not relayed):
   * - owner row column rank attacker value.
   */
  void sendRemoval(byte owner, byte row, byte column, byte rank, byte attacker, byte value) {
    StringBuffer sb = new StringBuffer();
    sb.append(owner);sb.append(Protocol.FIELDSEP);
    sb.append(row);sb.append(Protocol.FIELDSEP);
    sb.append(column);sb.append(Protocol.FIELDSEP);
    sb.append(rank);sb.append(Protocol.FIELDSEP);
    sb.append(attacker);sb.append(Protocol.FIELDSEP);
    sb.append(value);
    sendCommand((byte)'-',sb.toString());
  }

  /**
   * Ends the turn in games with rescues, where a move does not end it by itself: E.
   */
  void endTurn() {
    sendCommand((byte)'E');
  }

  /**
   * Reports that this player's flag was taken: F.
   */
  void sendFlagTaken() {
    sendCommand((byte)'F');
  }

  /**
   * Abandons the game, when the setup time ran out or a resume is declined: A.
   */
  void sendAbandon() {
    sendCommand((byte)'A');
  }

  /**
   * Resumes the interrupted game: R.
   */
  void resume() {
    sendCommand((byte)'R');
  }

  /**
   * Gives the game up, forfeiting or with no move left: r.
   */
  void sendResign() {
    sendCommand((byte)'r');
  }

  /**
   * Offers a draw, or claims one when nobody can move: O.
   */
  void sendDraw() {
    sendCommand((byte)'O');
  }

  /**
   * Asks for the named stored setup, which comes back as L: o name.
   */
  void loadSetup(String name) {
    sendCommand((byte)'o',name);
  }

  /**
   * Stops watching the named game: w game.
   */
  void sendUnwatch(String game) {
    sendCommand((byte)'w',game);
  }
}
