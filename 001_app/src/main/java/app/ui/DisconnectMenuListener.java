/*
 * Menu action that reloads the game held by the owning menu bar; that game is looked up again at
 * each click.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisconnectMenuListener implements ActionListener {
    final MainMenuBar owner;
    DisconnectMenuListener(final MainMenuBar menuBar) { owner = menuBar; }
    public void actionPerformed(final ActionEvent evt) {
        // Delegates entirely to the game's reload.
        owner.game.reload();
    }
}
