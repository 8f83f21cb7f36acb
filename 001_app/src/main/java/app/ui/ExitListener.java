/*
 * Menu action that refreshes the chat of the game held by the owning menu bar each time it fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {
    final MainMenuBar owner;
    ExitListener(final MainMenuBar menuBar) { owner = menuBar; }
    public void actionPerformed(final ActionEvent evt) {
        // Delegates to the game's chat refresh.
        owner.game.refreshChat();
    }
}
