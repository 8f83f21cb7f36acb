/*
 * Validates the account dialog on the login action. With auto-login off, it hides the dialog at
 * once. With auto-login on, it needs a non-empty username, a non-empty password and a matching
 * confirmation.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginActionListener implements ActionListener {
	private AccountDialog dialog;
	
	LoginActionListener(AccountDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e) {
		boolean closeIt;
		String tempPass, altPass;
		
		closeIt = false;
		if (dialog.autoLoginBox.isSelected()) {
			tempPass = dialog.passwordField.getText();
			altPass = dialog.confirmField.getText();
			if (null != dialog.usernameField.getText() && dialog.usernameField.getText().length() > 0) {
				if (null != tempPass && tempPass.length() > 0) {
					// The checks run in order, so only the first failure is shown and the dialog
					// stays open.
					if (tempPass.equals(altPass)) {
						closeIt = true;
					} else
						dialog.statusLabel.setText("Password confirm failed.");
				} else
					dialog.statusLabel.setText("Invalid password.");
			} else
				dialog.statusLabel.setText("Invalid username.");
		} else
			closeIt = true;

		if (closeIt)
			dialog.setVisible(false);
	}
}
