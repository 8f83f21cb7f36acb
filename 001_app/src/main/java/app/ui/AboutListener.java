/*
 * Menu action that has the game's chat room show the about box, reached through the owning menu
 * bar.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutListener implements ActionListener
{
  MainMenuBar owner;

  AboutListener(MainMenuBar owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.game.getChatRoom().showAbout();
  }
}
