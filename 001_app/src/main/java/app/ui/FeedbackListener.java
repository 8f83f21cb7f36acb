package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the feedback page of the player the menu was opened on.
 */
class FeedbackListener implements ActionListener {
  private final UserList owner;

  FeedbackListener(UserList owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    this.owner.chatHandler.showFeedback(this.owner.selectedNick);
  }
}
