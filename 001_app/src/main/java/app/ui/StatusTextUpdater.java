/*
 * Runnable that sets the login dialog's message field to the given text when run.
 */
package app.ui;

class StatusTextUpdater implements Runnable
{
	private LoginDialog2 owner;
	private String text;

	StatusTextUpdater(LoginDialog2 owner, String text)
	{
		this.owner = owner;
		this.text = text;
	}

	public void run()
	{
		owner.messageField.setText(text);
	}
}
