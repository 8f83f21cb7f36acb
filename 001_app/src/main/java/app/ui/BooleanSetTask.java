/*
 * Runnable that sets the lobby panel's online state from the Boolean held as the pair's first
 * element.
 */
package app.ui;

class BooleanSetTask implements Runnable {
  final LobbyPanel owner;
  final KeyValuePair source;
  BooleanSetTask(LobbyPanel panel, KeyValuePair source) {
    this.owner = panel;
    this.source = source;
  }
  public void run() {
    owner.setOnline((Boolean) source.getFirst());
  }

}
