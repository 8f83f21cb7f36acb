package app.ui;

/**
 * Repaints the board
 */
class RepaintTask implements Runnable {
  /// board panel to invoke
  final BoardPanel board;

  RepaintTask(BoardPanel boardPanel) {
    super();
    board = boardPanel;
  }
  
  /**
   * Lets a board repaint be passed wherever a Runnable is expected.
   */
  public void run() {
    board.repaint();
  }
}
