package app.ui;

import java.io.IOException;

import com.belmerex.util.StreamConnection;

/**
 * Each command is one code byte. Where a payload is sent, its fields are joined by
 * Protocol.FIELDSEP.
 */
public class ServerCommands extends GameController {

  ServerCommands(StreamConnection conn) throws IOException {
    super(conn);
  }

  // L: asks for the request list after login.
  void sendRequestList() {
    sendCommand((byte)'L');
  }

  // #: a ping; the server answers with the pong *.
  public void sendHeartbeat() {
    sendCommand((byte)'#');
  }

  /**
   * A rescue (player, piece, row, column, rank), relayed as ! in the MoveEvent form.
   * Sends seven fields; for example, (1, 2, 3, 4, rank 0) gives 1 2 3 4 3 4 0 with FIELDSEP
   * between them.
   */
  public void sendRescue(int player, int piece, int row, int column, byte rank) {
    StringBuffer sb = new StringBuffer();
    sb.append(player);sb.append(Protocol.FIELDSEP);
    sb.append(piece);sb.append(Protocol.FIELDSEP);
    sb.append(row);sb.append(Protocol.FIELDSEP);
    sb.append(column);sb.append(Protocol.FIELDSEP);
    sb.append(row);sb.append(Protocol.FIELDSEP); // row and column are sent twice
    sb.append(column);sb.append(Protocol.FIELDSEP);
    sb.append(rank);
    sendCommand((byte)'!',sb.toString());
  }

  /**
   * A bomb hit (player, piece, fromRow, fromColumn, toRow, toColumn, rank, defender, loser, cost),
   * relayed as J in the MoveEvent form.
   * The wire order differs from the parameter order: cost follows rank, then
   * defender, and loser comes last, as with GameController.sendAttack (K).
   */
  void sendBombHit(int player, int piece, int fromRow, int fromColumn,
  int toRow, int toColumn, int rank, int defender,
  int loser, int cost) {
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
    sendCommand((byte)'J',sb.toString());
  }

  /**
   * A chat line for the room. Null or empty text sends nothing.
   */
  void sendText(String text) {
    if(text != null && text.length()>0)
      sendCommand((byte)'x',text);
  }

  /**
   * A chat line for the game, which its players and watchers get as c g sender: text: G text.
   * Null or empty text sends nothing.
   */
  void sendGameText(String text) {
    if(text != null && text.length()>0)
      sendCommand((byte)'G',text);
  }

  /**
   * Stores setup under its name, replacing the stored setup named oldName if given.
   * The payload is oldName, a comma, then setup, so with no oldName it starts with the comma. A
   * null setup sends nothing.
   */
  void sendStoreSetup(GameSetup setup, String oldName) {
    if(setup != null) {
      StringBuffer sb = new StringBuffer();
      if(oldName != null && oldName.length()>0)
        sb.append(oldName);
      sb.append(',');
      sb.append(setup.toString());
      sendCommand((byte)'S',sb.toString());
    }
  }

  /**
   * The finished setup of player playerId with flag icon flag, relayed as s to the other
   * players.
   * The payload is flag, FIELDSEP, playerId, a comma, then the setup. A null setup sends
   * nothing.
   */
  void sendFinishedSetup(int itemId, int flag, int playerId, GameSetup setup) {
    if(setup != null) {
      StringBuffer sb = new StringBuffer();
      sb.append(flag);sb.append(Protocol.FIELDSEP);
      sb.append(playerId);
      sb.append(',');
      sb.append(setup.toString());
      sendCommand((byte)'s',sb.toString());
    }
  }

  // (: requests a break, which the other players get as 5 name minutes.
  void requestBreak() {
    sendCommand((byte)'(');
  }

  void sendWork() {
    sendCommand((byte)'*');
  }
}
