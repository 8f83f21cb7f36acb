/*
 * Window listener for the login dialog: closing the window closes the dialog, while minimizing it
 * only hides it.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener2 extends WindowAdapter
{
	private LoginDialog2 dialog;

	WindowCloseListener2(LoginDialog2 dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent event)
	{
		dialog.close();
	}

	@Override
	public void windowIconified(WindowEvent event)
	{
		dialog.setVisible(false);
	}
}
