package app.ui;

/**
 * Something read from bytes sent by the server.
 */
public interface ByteReader {

  /**
   * Reads this object from array, starting at offset, and returns the number of bytes read.
   */
  int read(byte[] array, int offset);
}
