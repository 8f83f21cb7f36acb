/*
 * Runnable that loads the title into the game's draw dialog via showProposal, and only then shows
 * the dialog and requests focus.
 */
package app.ui;

class OpenPanelTask
  implements Runnable
{
  final String title;
  final GamePanel game;

  OpenPanelTask(GamePanel game, String title)
  {
    this.game = game;
    this.title = title;
  }

  public void run()
  {
    this.game.drawDialog.showProposal(this.title);
    this.game.drawDialog.setVisible(true);
    this.game.drawDialog.requestFocus();
  }
}
