package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the new player label switches the dialog between applying for an account and logging
 * in with an existing one.
 */
class NewPlayerListener extends MouseAdapter
{
	private LoginDialog2 dialog;

	NewPlayerListener(LoginDialog2 dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
		dialog.registering = !dialog.registering;
		String card = dialog.registering ? "NEWPLAYER" : "EXISTING_PLAYER";
		dialog.cardLayouts[0].show(dialog.loginCards, card);
		dialog.cardLayouts[1].show(dialog.emailCards, card);
	}
}
