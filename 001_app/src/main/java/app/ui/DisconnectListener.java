/*
 * Action handler that closes the login dialog, the same call made when its window is closed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisconnectListener implements ActionListener
{
	private LoginDialog2 dialog;

	DisconnectListener(LoginDialog2 dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		dialog.close();
	}
}
