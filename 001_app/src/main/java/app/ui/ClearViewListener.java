/*
 * Clears a private chat window's message view when that window's Clear button is pressed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clicking clears the owning window's message view.
 */
class ClearViewListener implements ActionListener {
	
	private ChildWindow owner;
	
	ClearViewListener(ChildWindow window) {
		super();
		owner = window;
	}

	public void actionPerformed(ActionEvent e) {
		// ChatPanel.clear also resets the scroll bar to the emptied text.
		owner.messageView.clear();
	}
}
