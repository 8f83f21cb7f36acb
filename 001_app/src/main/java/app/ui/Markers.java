/*
 * Shared constants built from a single-space separator and the letter 'g'.
 */
package app.ui;

public interface Markers {
  String SEPARATOR = new Character(' ').toString();
  byte MARKER_CHAR = (byte)"g".charAt(0);
  public static final String ZERO_ALL = "0"+SEPARATOR+"ALL";
  public static final String G_ALL = "g"+SEPARATOR+"ALL";
}
