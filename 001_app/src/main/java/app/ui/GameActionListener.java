package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GameActionListener implements java.awt.event.ActionListener
{
  MainMenuBar owner;

  GameActionListener(MainMenuBar owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.game.getChatRoom().requestAway();
  }
}
