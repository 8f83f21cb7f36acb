/*
 * Runnable that updates the lobby's state buttons for the GamePhase held in the pair.
 */
package app.ui;

class PhaseUpdateTask implements Runnable {
  final LobbyPanel owner;
  final KeyValuePair source;
  PhaseUpdateTask(LobbyPanel p, KeyValuePair s) {
    this.owner=p;
    this.source=s;
  }
  public void run() {
    owner.updateStateButtons((GamePhase)source.getFirst());
  }

}
