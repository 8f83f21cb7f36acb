package app.ui;

import java.util.StringTokenizer;

/**
 * A move, attack, bomb hit, purchase or rescue as the server relays it. The kind is the code byte
 * of the message (M, K, J, B or !), and the payload holds, separated by blanks: player, piece id,
 * two cells of row and column each, rank, then optionally the cost, and after it the defender and
 * the loser (-1 for both). The first cell sent is the mover's start and the second its target, so
 * getTo* gives the start and getFrom* the target, which is how BoardPanel.onMoveReceived reads
 * them; a purchase or rescue sends its one cell twice.
 */
public class MoveEvent {
  private final byte kind;
  private final byte player;
  private byte pieceId;
  private final byte toX;
  private final byte toY;
  private final byte fromX;
  private final byte fromY;
  private final byte rank;
  private byte cost;
  private byte defender;
  private byte loser;

  MoveEvent(byte kind, String payload) {
    StringTokenizer tokens = new StringTokenizer(payload);
    this.kind = kind;
    player = Byte.parseByte(tokens.nextToken());
    pieceId = Byte.parseByte(tokens.nextToken());
    toX = Byte.parseByte(tokens.nextToken());
    toY = Byte.parseByte(tokens.nextToken());
    fromX = Byte.parseByte(tokens.nextToken());
    fromY = Byte.parseByte(tokens.nextToken());
    rank = Byte.parseByte(tokens.nextToken());
    if (tokens.hasMoreTokens()) {
      cost = Byte.parseByte(tokens.nextToken());
    }
    if (tokens.hasMoreTokens()) {
      defender = Byte.parseByte(tokens.nextToken());
      loser = Byte.parseByte(tokens.nextToken());
    }
  }

  byte getKind() {
    return kind;
  }

  byte getPlayer() {
    return player;
  }

  byte getPieceId() {
    return pieceId;
  }

  void setPieceId(byte pieceId) {
    this.pieceId = pieceId;
  }

  byte getToX() {
    return toX;
  }

  byte getToY() {
    return toY;
  }

  byte getFromX() {
    return fromX;
  }

  byte getFromY() {
    return fromY;
  }

  byte getRank() {
    return rank;
  }

  byte getCost() {
    return cost;
  }

  byte getDefender() {
    return defender;
  }

  /**
   * The side that lost a piece in the fight: the defender, the attacker, or -1 when both did.
   */
  byte getLoser() {
    return loser;
  }
}
