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
   * A rescue (player, cell, row, column, rank), relayed as ! in the MoveEvent form.
   * Sends seven fields; for example, (1, 2, 3, 4, facing 0) gives 1 2 3 4 3 4 0 with FIELDSEP
   * between them.
   */
  public void sendPosition(int x1, int y1, int x2, int y2, byte facing) {
    StringBuffer sb = new StringBuffer();
    sb.append(x1);sb.append(Protocol.FIELDSEP);
    sb.append(y1);sb.append(Protocol.FIELDSEP);
    sb.append(x2);sb.append(Protocol.FIELDSEP);
    sb.append(y2);sb.append(Protocol.FIELDSEP);
    sb.append(x2);sb.append(Protocol.FIELDSEP); // x2 and y2 are sent twice
    sb.append(y2);sb.append(Protocol.FIELDSEP);
    sb.append(facing);
    sendCommand((byte)'!',sb.toString());
  }

  /**
   * A bomb hit (player, piece, fromRow, fromColumn, toRow, toColumn, rank, defender, loser, cost),
   * relayed as J in the MoveEvent form.
   * The wire order differs from the parameter order: magicRank follows skillRank, then
   * strengthReq, and magicLevel comes last.
   */
  void sendStats(int remaining, int gold, int equipped, int weight,
  int combatMod, int skillLevel, int skillRank, int strengthReq,
  int magicLevel, int magicRank) {
    StringBuffer sb = new StringBuffer();
    sb.append(remaining);sb.append(Protocol.FIELDSEP);
    sb.append(gold);sb.append(Protocol.FIELDSEP);
    sb.append(equipped);sb.append(Protocol.FIELDSEP);
    sb.append(weight);sb.append(Protocol.FIELDSEP);
    sb.append(combatMod);sb.append(Protocol.FIELDSEP);
    sb.append(skillLevel);sb.append(Protocol.FIELDSEP);
    sb.append(skillRank);sb.append(Protocol.FIELDSEP);
    sb.append(magicRank);sb.append(Protocol.FIELDSEP);
    sb.append(strengthReq);sb.append(Protocol.FIELDSEP);
    sb.append(magicLevel);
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
   * Stores setup chat under its name, replacing the stored setup named selfSheet if given.
   * The payload is selfSheet, a comma, then chat, so with no selfSheet it starts with the comma. A
   * null chat sends nothing.
   */
  void sendChatTarget(GameSetup chat, String selfSheet) {
    if(chat != null) {
      StringBuffer sb = new StringBuffer();
      if(selfSheet != null && selfSheet.length()>0)
        sb.append(selfSheet);
      sb.append(',');
      sb.append(chat.toString());
      sendCommand((byte)'S',sb.toString());
    }
  }

  /**
   * The finished setup of player playerId with flag icon action, relayed as s to the other
   * players.
   * The payload is action, FIELDSEP, playerId, a comma, then the sheet. A null sheet sends
   * nothing.
   */
  void sendTargetAction(int itemId, int action, int playerId, GameSetup sheet) {
    if(sheet != null) {
      StringBuffer sb = new StringBuffer();
      sb.append(action);sb.append(Protocol.FIELDSEP);
      sb.append(playerId);
      sb.append(',');
      sb.append(sheet.toString());
      sendCommand((byte)'s',sb.toString());
    }
  }

  // (: requests a break, which the other players get as 5 name minutes.
  void sendRest() {
    sendCommand((byte)'(');
  }

  void sendWork() {
    sendCommand((byte)'*');
  }
}
