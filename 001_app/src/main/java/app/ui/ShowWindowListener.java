/*
 * Action that makes its captured frame visible when hidden, and leaves an already visible frame
 * untouched. It also stores the menu bar it belongs to.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWindowListener implements ActionListener {
    final CenteredFrame window;
    final MainMenuBar owner;
    ShowWindowListener(final MainMenuBar menuBar, final CenteredFrame frame) {
        owner = menuBar;
        window = frame;
    }

    public void actionPerformed(final ActionEvent evt) {
        if (!window.isVisible()) window.setVisible(true);
    }
}
