/*
 * Runnable that sets the lobby to watch the game in the captured pair, passing its first element
 * as a string together with its key.
 */
package app.ui;

class OpenGameTask implements Runnable {
    final KeyValuePair info;
    final LobbyPanel owner;
    OpenGameTask(final LobbyPanel lobby, final KeyValuePair pair) {
        owner = lobby; info = pair;
    }
    public void run() {
        owner.setWatching((String)info.getFirst(), info.getKey());
    }
}
