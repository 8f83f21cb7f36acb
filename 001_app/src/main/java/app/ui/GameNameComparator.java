package app.ui;

import java.util.Comparator;

/**
 * Orders game rows alphabetically, ignoring case; reversed turns the order round.
 */
class GameNameComparator
extends ComparatorBase
implements Comparator
{
  GameNameComparator(GameList gameList) {
    super(gameList);
  }

  /**
   * Both arguments must be UserCell, or ClassCastException.
   */
  public int compare(Object a1, Object a2) {
    int result = ((UserCell) a1).getText().compareToIgnoreCase(((UserCell) a2).getText());
    return reversed ? -result : result;
  }
}
