package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class OptionListener implements ItemListener
{
  MainMenuBar owner;

  OptionListener(MainMenuBar owner)
  {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e)
  {
    owner.game.setShowTimers(owner.profanityFilterItem.getState());
  }
}
