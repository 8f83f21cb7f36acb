/*
 * Reacts to the auto-login box changing by refreshing the dialog fields and showing "Autologin
 * enabled." or "Autologin disabled.". When it is enabled, focus moves to the username field.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AutoLoginListener implements ItemListener {
	private AccountDialog dialog;
	
	AutoLoginListener(AccountDialog dialog) {
		this.dialog = dialog;
	}
	
	public void itemStateChanged(ItemEvent e) {
		String message;
		
		dialog.updateFields();
		message = "Autologin ";
		if (dialog.autoLoginBox.isSelected()) {
			message += "en";
			dialog.usernameField.requestFocus();
		} else
			message += "dis";
		message += "abled.";
		dialog.statusLabel.setText(message);
	}
}
