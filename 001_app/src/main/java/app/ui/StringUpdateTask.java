/*
 * Runnable that asks the lobby panel to remove the player named by the pair's first element.
 */
package app.ui;

class StringUpdateTask implements Runnable {
  final LobbyPanel owner;
  final KeyValuePair source;
  StringUpdateTask(LobbyPanel panel, KeyValuePair source) {
    this.owner=panel;
    this.source=source;
  }
  public void run() {
    owner.removePlayerLater((String) source.getFirst());
  }

}
