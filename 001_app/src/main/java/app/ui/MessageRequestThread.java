package app.ui;

import java.io.IOException;

/**
 * Fetches the player's offline messages and hands the list to the controller's observers as
 * type 48. They stay unread on the service until the dialog's Close. A failure is printed and
 * nothing is shown.
 */
class MessageRequestThread extends Thread {
  private final BaseGameController controller;
  private final String user;
  private final String password;

  MessageRequestThread(BaseGameController controller, String name, String user, String password) {
    super(name);
    this.controller = controller;
    this.user = user;
    this.password = password;
  }

  public void run() {
    try {
      controller.notifyChange(48, controller.getOfflineMessenger().fetchMessages(user, password, false));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
