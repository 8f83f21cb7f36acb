package app.ui;

/**
 * Its own thread, so the modal registration prompt blocks this thread, not the one that quits.
 */
class RegistrationPromptThread extends Thread
{
	final GamePanel game;

	RegistrationPromptThread(GamePanel game) {
		this.game = game;
	}

	@Override
	public void run() {
		new RegisterNagDialog(game).setVisible(true);
	}
}
