/*
 * Action listener that takes the GameEntry from the event source and prints that game's name to
 * standard output.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplayListener implements ActionListener {
    final DataTable owner;
    ReplayListener(final DataTable table) { owner = table; }
    public void actionPerformed(final ActionEvent evt) {
        GameEntry entry = (GameEntry)evt.getSource();
        System.out.println("Would replay game: " + entry.getName());
    }
}
