package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
	private LoginDialog3 dialog;
	
	CancelListener(LoginDialog3 d) {
		dialog = d;
	}
	
	public void actionPerformed(ActionEvent e) {
		dialog.closeDialog(dialog, true);
		dialog.setVisible(false);
	}
}
