package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatcher implements ActionListener
{
	private MessagePanel panel;

	ActionDispatcher(MessagePanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event)
	{
		// Does nothing when no message is selected.
		if (panel.currentMessage != null)
			panel.currentMessage.refresh();
	}
}
