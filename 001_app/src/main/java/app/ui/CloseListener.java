package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class CloseListener implements ActionListener
{
	private MessagePanel panel;

	CloseListener(MessagePanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event)
	{
		// Does nothing when no message is selected.
		if (panel.currentMessage != null)
		{
			// Close marks the messages read, so the next login shows them no more.
			try
			{
				panel.owner.fetchMessages(panel.username, panel.password, true);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			panel.currentMessage.refresh();
		}
	}
}
