package app.ui;

/**
 * Controller of LoginDialog2: onSubmit sends a login or a sign-up, onMessage gets each status text
 * the dialog shows, onLostPassword opens the lost-account page, and onClose follows its closing.
 */
public interface LoginCallback {
	void onClose();

	void onLostPassword();

	void onSubmit(boolean newPlayer, String name, String password);

	void onMessage(String message);
}
