package app.ui;

/**
 * Base of the messages read from bytes. The base itself holds no bytes, so subclasses add their
 * own fields to read and size.
 */
public abstract class ByteMessage implements ByteReader {

  public int size() {
    return 0;
  }

  public int read(byte[] array, int offset) {
    return 0;
  }
}
