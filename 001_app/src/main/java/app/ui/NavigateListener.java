package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavigateListener implements ActionListener {
    final MainMenuBar owner;
    NavigateListener(final MainMenuBar menuBar) { owner = menuBar; }
    public void actionPerformed(final ActionEvent evt) {
        // Delegates to the game's chat refresh.
        owner.game.refreshChat();
    }
}
