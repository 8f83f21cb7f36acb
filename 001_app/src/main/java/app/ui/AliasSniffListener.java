package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the alias sniff page of the player the menu was opened on.
 */
class AliasSniffListener implements ActionListener {
  private final UserList owner;

  AliasSniffListener(UserList owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    this.owner.chatHandler.showAliasSniff(this.owner.selectedNick);
  }
}
