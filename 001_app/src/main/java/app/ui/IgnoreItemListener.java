package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Ticking the item ignores the player the menu was opened on; unticking accepts the player's
 * messages again. Each change is announced in the status line.
 */
class IgnoreItemListener implements ItemListener {
  private final UserList owner;

  IgnoreItemListener(UserList owner) {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent event) {
    BaseGameController controller = this.owner.chatHandler;
    String nick = this.owner.selectedNick;
    // mousePressed also sets the state to match the player before the menu shows, which calls
    // this too; the checks make that call change nothing.
    if (this.owner.ignoreItem.getState()) {
      if (!controller.isIgnored(nick)) {
        controller.addIgnore(nick);
        controller.notifyChange(25, nick);
      }
    } else if (controller.removeIgnore(nick)) {
      controller.notifyChange(17, nick);
    }
  }
}
