package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Chooses the rank clicked in the setup editor's graveyard; the editor places it on the next
 * board cell clicked.
 */
class GraveyardListener extends MouseAdapter {
	final SetupEditor editor;

	GraveyardListener(SetupEditor editor) {
		this.editor = editor;
	}

	public void mousePressed(MouseEvent event) {
		((GraveyardPanel) event.getComponent()).selectAt(event.getX(), event.getY());
	}
}
