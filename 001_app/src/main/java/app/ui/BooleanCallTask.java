/*
 * Runnable that highlights or unhighlights one player in the lobby's player list, taking a name
 * and a Boolean from args.
 */
package app.ui;

class BooleanCallTask implements Runnable {
  final LobbyPanel owner;
  final Object[] args;
  BooleanCallTask(LobbyPanel panel, Object[] args) {
    this.owner=panel;
    this.args=args;
  }
  public void run() {
    owner.playerList.highlightUser((String)args[0], ((Boolean)args[1]).booleanValue());
  }
  
}
