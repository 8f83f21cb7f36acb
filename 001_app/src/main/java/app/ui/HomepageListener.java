/*
 * Forwards an action event to the user list's controller by calling showRankings; the event itself
 * is never read.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the site's home page.
 */
class HomepageListener implements ActionListener {
  private final UserList owner;

  HomepageListener(UserList owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    this.owner.chatHandler.showRankings();
  }
}
