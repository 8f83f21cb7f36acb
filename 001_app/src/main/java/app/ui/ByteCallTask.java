/*
 * Runnable that sets a game's status in the lobby's game list from a name and a Byte in args.
 */
package app.ui;

class ByteCallTask implements Runnable {
  final LobbyPanel owner;
  final Object[] args;
  ByteCallTask(LobbyPanel panel, Object[] args) {
    this.owner=panel;
    this.args=args;
  }
  public void run() {
    owner.gameList.setStatus((String)args[0], ((Byte)args[1]).byteValue());
  }
  
}
