package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ModeListener implements ItemListener
{
  MainMenuBar owner;

  ModeListener(MainMenuBar owner)
  {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e)
  {
    owner.game.setPrivateChat(owner.privateChatItem.getState());
  }
}
