package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Close button hides the frame, then disposes it.
 */
class CloseButtonListener implements ActionListener {

	private NetworkErrorFrame window;

	CloseButtonListener(NetworkErrorFrame frame) {
		super();
		window = frame;
	}

	public void actionPerformed(ActionEvent e) {
		window.setVisible(false);
		window.dispose();
	}
}
