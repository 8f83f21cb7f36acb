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
		dialog.setEnableControls(false);
		// Submit is enabled after the general disable, so it ends up usable while the other
		// controls stay off.
		dialog.submitButton.setEnabled(true);
	}
}
