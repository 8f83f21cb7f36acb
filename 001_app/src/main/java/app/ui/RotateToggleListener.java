package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Turns the board round while the box is ticked.
 */
class RotateToggleListener implements ItemListener {
	final SetupPanel panel;

	RotateToggleListener(SetupPanel panel) {
		this.panel = panel;
	}

	public void itemStateChanged(ItemEvent event) {
		panel.owner.getBoardView().setRotated(panel.rotateBox.isSelected());
	}
}
