/*
 * Runnable that appends the Message held as the pair's first element to the lobby panel.
 */
package app.ui;

class MessageUpdateTask implements Runnable {
  final LobbyPanel owner;
  final KeyValuePair source;
  MessageUpdateTask(LobbyPanel panel, KeyValuePair source) {
    this.owner=panel;
    this.source=source;
  }
  public void run() {
    owner.appendMessage((Message) source.getFirst());
  }
}
