package app.ui;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches a player's F1 to F12 chat texts from the player service into the controller's table.
 * The thread's name is the service action, so "FKEY" asks
 * player.srv?action=FKEY&name=user. A failure is printed and leaves the keys without text.
 */
class KeyRequestThread extends Thread {
  private final BaseGameController controller;
  private final String user;

  KeyRequestThread(BaseGameController controller, String action, String user) {
    super(action);
    this.controller = controller;
    this.user = user;
  }

  public void run() {
    try {
      controller.textTable.load(new URL("http://www.game-host.example/olg/webstratego/player.srv?action="
          + getName() + "&name=" + URLEncoder.encode(user, "UTF-8")));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
