/*
 * Runnable that re-enables the lobby's controls when run.
 */
package app.ui;

class ReloadTask implements Runnable {
    final LobbyPanel owner;
    ReloadTask(final LobbyPanel lobby) {
        owner = lobby;
    }
    public void run() {
        owner.enableControls();
    }
}
