package app.ui;

import java.util.Comparator;

/**
 * Orders player rows by the players they stand for, as the given comparator orders them.
 */
class UserComparator implements Comparator {
  private final PlayerComparator players;

  UserComparator(PlayerComparator players) {
    this.players = players;
  }

  /**
   * Both arguments must be UserCell rows of players, or ClassCastException.
   */
  public int compare(Object o1, Object o2) {
    return players.compare(((UserCell) o1).getUser(), ((UserCell) o2).getUser());
  }
}
