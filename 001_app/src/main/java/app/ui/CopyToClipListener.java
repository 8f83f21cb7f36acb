/*
 * Menu action that asks the chat room of the owning menu bar's game to copy to the clipboard.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyToClipListener implements ActionListener {
    final MainMenuBar owner;
    CopyToClipListener(final MainMenuBar menuBar) { owner = menuBar; }
    public void actionPerformed(final ActionEvent evt) {
        owner.game.getChatRoom().copyToClipboard();
    }
}
