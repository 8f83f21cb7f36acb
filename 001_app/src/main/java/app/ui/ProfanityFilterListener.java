/*
 * Copies the profanity filter checkbox's current state into the game on every item event, whether
 * selecting or deselecting.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ProfanityFilterListener implements ItemListener
{
  MainMenuBar owner;

  ProfanityFilterListener(MainMenuBar owner)
  {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e)
  {
    owner.game.setProfanityFilterOn(owner.profanityFilterItem.getState());
  }
}
