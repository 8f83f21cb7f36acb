package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the player the menu was opened on chat again.
 */
class UnmuzzleListener implements ActionListener {
  private final UserList owner;

  UnmuzzleListener(UserList owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    this.owner.chatHandler.setMuted(this.owner.selectedNick, false);
  }
}
