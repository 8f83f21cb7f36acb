package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
    final MainMenuBar owner;
    RefreshListener(final MainMenuBar menuBar) { owner = menuBar; }
    public void actionPerformed(final ActionEvent evt) {
        // Delegates entirely to the game's reload.
        owner.game.reload();
    }
}
