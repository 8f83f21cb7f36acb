/*
 * Menu action that switches the game into the chat room and shows it as not connected. It then
 * tries the default host and port and records the outcome; the login dialog, if present, is raised
 * only after a successful connection.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class ConnectListener implements ActionListener {
    final MainMenuBar owner;
    ConnectListener(final MainMenuBar menuBar) {
        owner = menuBar;
    }
    public void actionPerformed(final ActionEvent evt) {
        owner.game.setMode(GamePhase.IN_CHATROOM);
        owner.game.getChatRoom().setConnected(false);
        owner.game.getChatRoom().setShown(true);
        owner.game.repaint();
        boolean connected = false;
        try {
            // An IOException leaves connected false, so the chat room stays marked as
            // disconnected.
            connected = owner.game.connect(GamePanel.defaultPort, GamePanel.serverHost);
        } catch (IOException e) {
        }
        owner.game.setChatConnected(connected);
        if (connected && null != owner.game.loginDialog) {
            owner.game.loginDialog.toFront();
        }
    }
}
