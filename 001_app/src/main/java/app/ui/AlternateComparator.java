package app.ui;

import java.util.Comparator;

/**
 * Orders game rows alphabetically, ignoring case; flag reverses the order.
 */
class AlternateComparator
extends ComparatorBase
implements Comparator
{
  AlternateComparator(GameList gameList) {
    super(gameList);
  }

  /**
   * Both arguments must be UserCell, or ClassCastException.
   */
  public int compare(Object a1, Object a2) {
    int result = ((UserCell) a1).getText().compareToIgnoreCase(((UserCell) a2).getText());
    return flag ? -result : result;
  }
}
