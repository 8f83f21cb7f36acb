/*
 * Runnable that clears the login dialog's input fields when run.
 */
package app.ui;

class DeferredRunner implements Runnable
{
	private LoginDialog2 dialog;

	DeferredRunner(LoginDialog2 dialog)
	{
		this.dialog = dialog;
	}

	public void run()
	{
		dialog.clearFieldsNow();
	}
}
