package app.ui;

import java.util.Comparator;

class GameStatusComparator
extends ComparatorBase
implements Comparator
{
  /**
   * Create a new GameStatusComparator.
   */
  GameStatusComparator(GameList gameList) {
    super(gameList);
  }

  public int compareCells(UserCell action1, UserCell action2) {
    int result = 0;

    // Compare by the byte value first
    if (((Byte) action1.getValue()).byteValue() > ((Byte) action2.getValue()).byteValue()) {
      result = reversed ? 1 : -1;
    } else if (((Byte) action1.getValue()).byteValue() < ((Byte) action2.getValue()).byteValue()) {
      result = (reversed) ? -1 : 1;
    }

    // If the values are the same, fall back to name comparison
    if (result == 0) {
      // Ties fall back to a case-insensitive name order, which reversed does not turn round.
      result = action1.getText().compareToIgnoreCase(action2.getText());
    }

    return result;
  }

  /** Compare two objects for order.
   */
  public int compare(Object a1, Object a2) {
    return compareCells((UserCell) a1, (UserCell) a2);
  }
}
