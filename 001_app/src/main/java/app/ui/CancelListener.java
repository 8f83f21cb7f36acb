/*
 * Marks the account dialog cancelled and hides it when its action fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
	private AccountDialog dialog;
	
	CancelListener(AccountDialog d) {
		dialog = d;
	}
	
	public void actionPerformed(ActionEvent e) {
		dialog.setCancelled(dialog, true);
		dialog.setVisible(false);
	}
}
