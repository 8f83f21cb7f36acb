package app.ui;

import java.nio.charset.StandardCharsets;

import com.belmerex.util.Bytes;

/**
 * Head of a game state: the player count (a byte), one name per player (a length byte, then that
 * many bytes of UTF-8), the game type (a byte), then as shorts the option flags and the extended
 * flags (the three values that setup message S carries), the current turn and the seconds
 * remaining. Every player has one side.
 */
public class GameHeader extends ByteMessage {
  private String[] playerNames;
  private GameInfo gameInfo;
  private short currentTurn;
  private short secondsRemaining;

  @Override
  public int read(byte[] array, int offset) {
    int start = offset;
    offset += super.read(array, offset);
    playerNames = new String[array[offset++]];
    for (int i = 0; i < playerNames.length; i++) {
      int length = array[offset++] & 0xff;
      playerNames[i] = new String(array, offset, length, StandardCharsets.UTF_8);
      offset += length;
    }
    byte type = array[offset++];
    short flags = Bytes.readShort(array, offset);
    short extendedFlags = Bytes.readShort(array, offset + 2);
    gameInfo = new GameInfo(type, flags, extendedFlags);
    currentTurn = Bytes.readShort(array, offset + 4);
    secondsRemaining = Bytes.readShort(array, offset + 6);
    offset += 8;
    return offset - start;
  }

  String getPlayerName(int index) {
    return playerNames[index];
  }

  int getPlayerCount() {
    return playerNames.length;
  }

  int getSideCount() {
    return playerNames.length;
  }

  GameInfo getSetupText() {
    return gameInfo;
  }

  short getCurrentTurn() {
    return currentTurn;
  }

  int getSecondsRemaining() {
    return secondsRemaining;
  }
}
