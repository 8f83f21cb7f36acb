package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in the input field sends the typed line of the owning window.
 */
class SendAction implements ActionListener {
	
	private ChildWindow owner;
	
	SendAction(ChildWindow window) {
		super();
		owner = window;
	}

	public void actionPerformed(ActionEvent e) {
		owner.sendInput();
	}
}
