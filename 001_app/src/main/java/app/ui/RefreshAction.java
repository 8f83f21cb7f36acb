package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clicking refreshes the owning window.
 */
class RefreshAction implements ActionListener {
	
	private ChildWindow owner;
	
	RefreshAction(ChildWindow window) {
		super();
		owner = window;
	}

	public void actionPerformed(ActionEvent e) {
		owner.refresh();
	}
}
