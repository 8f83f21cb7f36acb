package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the player the menu was opened on play again.
 */
class UnblockPlayListener implements ActionListener {
  private final UserList owner;

  UnblockPlayListener(UserList owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    this.owner.chatHandler.setHidden(this.owner.selectedNick, false);
  }
}
