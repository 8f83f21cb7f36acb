package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Buzzes the player the menu was opened on.
 */
class BuzzListener implements ActionListener {
  private final UserList owner;

  BuzzListener(UserList owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    this.owner.chatHandler.buzz(this.owner.selectedNick);
  }
}
