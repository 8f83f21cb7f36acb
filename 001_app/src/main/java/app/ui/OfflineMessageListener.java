package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OfflineMessageListener implements ActionListener {
    final MainMenuBar owner;
    OfflineMessageListener(final MainMenuBar menuBar) {
        owner = menuBar;
    }

    public void actionPerformed(final ActionEvent evt) {
        // Opens the offline message inbox through the chat room.
        owner.game.getChatRoom().openInbox();
    }
}
