/*
 * Runnable that passes a title and index to the game's break dialog, then shows it and asks for
 * focus; both values are fixed when the task is built.
 */
package app.ui;

class OpenWindowTask
  implements Runnable
{
  final String title;
  final int index;
  final GamePanel game;

  OpenWindowTask(GamePanel game, String title, int index)
  {
    this.game = game;
    this.title = title;
    this.index = index;
  }

  public void run()
  {
    this.game.breakDialog.showBreakRequest(this.title, this.index);
    this.game.breakDialog.setVisible(true);
    this.game.breakDialog.requestFocus();
  }
}
