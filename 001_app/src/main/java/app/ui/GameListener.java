package app.ui;

/**
 * Told which game the pointer rests on in the game list.
 */
public interface GameListener {

  /**
   * page is null when the pointer leaves the list.
   */
  void onHover(Page page);
}
