/*
 * Runnable that re-enables the lobby's rankings, results, instructions and message board buttons
 * when run.
 */
package app.ui;

class EnableButtonsTask implements Runnable {
    final LobbyPanel owner;
    EnableButtonsTask(final LobbyPanel lobby) {
        owner = lobby;
    }

    public void run() {
        owner.rankingsButton.setEnabled(true);
        owner.resultsButton.setEnabled(true);
        owner.instructionsButton.setEnabled(true);
        owner.messageBoardButton.setEnabled(true);
    }
}
