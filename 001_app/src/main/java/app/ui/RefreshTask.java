/*
 * Runnable that makes the lobby panel reset its panels.
 */
package app.ui;

class RefreshTask implements Runnable {
  final LobbyPanel owner;
  RefreshTask(LobbyPanel panel) {
    this.owner = panel;
  }
  public void run() {
    owner.resetPanels();
  }
}
