package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clicking clears the owning window's message view.
 */
class TriggerListener implements ActionListener {
	
	private ChildWindow owner;
	
	TriggerListener(ChildWindow window) {
		super();
		owner = window;
	}

	public void actionPerformed(ActionEvent e) {
		owner.messageView.clear();
	}
}
