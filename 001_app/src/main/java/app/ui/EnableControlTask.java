package app.ui;

class EnableControlTask implements Runnable
{
	private LoginDialog2 dialog;

	EnableControlTask(LoginDialog2 dialog)
	{
		this.dialog = dialog;
	}

	public void run()
	{
		// Clears the submitted flag, then enables Submit again.
		dialog.submitted = false;
		dialog.submitButton.setEnabled(true);
	}
}
