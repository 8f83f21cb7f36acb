/*
 * Sorts the lobby's player list by login whenever the action fires; the event itself is unused.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortByLoginAction implements ActionListener {
	final LobbyPanel owner;
	
	SortByLoginAction(LobbyPanel owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.playerList.sortByLogin();
	}
}
