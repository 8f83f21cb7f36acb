package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener2 implements ActionListener {
	final LobbyPanel owner;
	
	RefreshListener2(LobbyPanel owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.playerList.sortByLogin();
	}
}
