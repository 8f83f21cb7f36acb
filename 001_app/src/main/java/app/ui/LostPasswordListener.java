package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the lost password label asks the controller for the lost account page.
 */
class LostPasswordListener extends MouseAdapter
{
	private LoginDialog2 dialog;

	LostPasswordListener(LoginDialog2 dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
		dialog.controller.onLostPassword();
	}
}
