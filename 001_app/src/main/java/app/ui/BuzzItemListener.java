/*
 * Copies the menu bar's buzz check item state into the game settings on every change, on or off.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class BuzzItemListener implements ItemListener
{
  MainMenuBar owner;

  BuzzItemListener(MainMenuBar owner)
  {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e)
  {
    owner.game.getSettings().setBuzz(owner.buzzItem.getState());
  }
}
