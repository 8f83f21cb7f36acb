/*
 * Item listener that passes the sound menu item's current state to the game's setSoundsEnabled
 * each time the item changes.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SoundListener implements ItemListener {
    final MainMenuBar owner;
    SoundListener(final MainMenuBar menuBar) {
        owner = menuBar;
    }
    public void itemStateChanged(final ItemEvent evt) {
        owner.game.setSoundsEnabled(owner.soundItem.getState());
    }
}
