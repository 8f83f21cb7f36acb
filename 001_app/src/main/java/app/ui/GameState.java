package app.ui;

/**
 * A game as the server sends it, base64 encoded, for watching (^) and for restoring (&): a
 * GameHeader, then one PieceSetup block per side (see PieceSetup.read).
 */
public class GameState extends ByteMessage {
  private GameHeader header;
  private PieceSetup[] setups;

  GameState(byte[] data, int offset) {
    read(data, offset);
  }

  @Override
  public int read(byte[] array, int offset) {
    int start = offset;
    offset += super.read(array, offset);
    header = new GameHeader();
    offset += header.read(array, offset);
    setups = new PieceSetup[header.getSideCount()];
    for (int side = 0; side < setups.length; side++) {
      setups[side] = new PieceSetup();
      offset += setups[side].read(array, offset);
    }
    return offset - start;
  }

  GameHeader getHeader() {
    return header;
  }

  PieceSetup getPieceSetup(short side) {
    return setups[side];
  }
}
