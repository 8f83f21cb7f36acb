/*
 * Copies the private chat checkbox's current state into the game on every item event, whether
 * selecting or deselecting.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PrivateChatWindowListener implements ItemListener
{
  MainMenuBar owner;

  PrivateChatWindowListener(MainMenuBar owner)
  {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e)
  {
    owner.game.setPrivateChat(owner.privateChatItem.getState());
  }
}
