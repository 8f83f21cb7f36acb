package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener {
    final MainMenuBar owner;
    CommandListener(final MainMenuBar menuBar) {
        owner = menuBar;
    }

    public void actionPerformed(final ActionEvent evt) {
        // Publishes the current game through the chat room.
        owner.game.getChatRoom().publishGame();
    }
}
