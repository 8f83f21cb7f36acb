package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Takes this player's pieces off the board again; only during setup.
 */
class ClearButtonListener implements ActionListener {
	final SetupPanel panel;

	ClearButtonListener(SetupPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event) {
		if (GamePhase.IN_SETUP == panel.owner.getMode()) {
			panel.owner.playerPanels[panel.owner.getPlayerIndex()].reset();
			panel.owner.getBoardView().repaint();
		}
	}
}
