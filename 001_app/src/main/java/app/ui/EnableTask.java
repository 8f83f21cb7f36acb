/*
 * Runnable that enables or disables the lobby panel using the flag fixed at construction.
 */
package app.ui;

class EnableTask implements Runnable {
  final LobbyPanel owner;
  final boolean enabled;
  EnableTask(LobbyPanel panel, boolean enabled) {
    this.owner = panel;
    this.enabled = enabled;
  }
  public void run() {
    owner.setEnabled(enabled);
  }  
}
