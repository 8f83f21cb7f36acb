package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * Opens the page that the Webpages menu maps the chosen item to.
 */
class WebPageListener implements ActionListener {
    final MainMenuBar owner;
    private final Hashtable pages;

    WebPageListener(final MainMenuBar menuBar, final Hashtable itemPages) {
        owner = menuBar;
        pages = itemPages;
    }

    public void actionPerformed(final ActionEvent evt) {
        owner.game.getResourceManager().openPage((NamedUrl) pages.get(evt.getSource()));
    }
}
