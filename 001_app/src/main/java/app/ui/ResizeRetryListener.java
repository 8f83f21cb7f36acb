/*
 * Sets the client's welcome message into the lobby's board view on a resize, making up to ten
 * attempts with a 30 ms pause after each failure. Once one attempt succeeds, the done flag makes
 * later resizes do nothing; if all ten fail, the next resize tries again.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Retries resetting the board view on resize until it succeeds.
 */
class ResizeRetryListener extends ComponentAdapter {
  boolean done = false;
  final LobbyPanel lobby;

  ResizeRetryListener(LobbyPanel lobbyPanel) {
    super();
    lobby = lobbyPanel;
  }

  @Override
  public void componentResized(ComponentEvent event) {
  
    int retry = 0;
    while (!done && retry < 10) {
      try {
        lobby.boardView.setText(lobby.client.buildWelcomeMessage());
        done = true;
      } catch (Exception exc) {
        ++retry;
        try {
          Thread.sleep(30);
        } catch (InterruptedException exc2) {
          // Thus simply continue
        }
      }
    }
  }
}
