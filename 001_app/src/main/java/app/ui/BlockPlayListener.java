package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the player the menu was opened on from playing.
 */
class BlockPlayListener implements ActionListener {
  private final UserList owner;

  BlockPlayListener(UserList owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    this.owner.chatHandler.setHidden(this.owner.selectedNick, true);
  }
}
