/*
 * Relays login dialog events to the GamePanel: closing ends the session, submit sends the
 * credentials through the game controller with the panel's applet mode, the version and the
 * profile name, and messages go to the panel's status display.
 */
package app.ui;

import java.net.MalformedURLException;

class AccountListener implements LoginCallback
{
	final GamePanel owner;
	AccountListener(GamePanel owner) {
		this.owner = owner;
	}
	/**
	 * The flag is set before terminate runs, so it is already true during termination.
	 */
	public void onClose() {
		owner.sessionClosed = true;
		owner.terminate(true);
	}
	public void onSubmit(boolean newPlayer, String name, String password) {
		// A newPlayer value of true asks the server to create the account instead of logging in.
		owner.getGameController().sendLogin(newPlayer,name,password, owner.isAppletMode(), GamePanel.getVersion(), owner.getProfileName());
	}
	public void onLostPassword() {
		try {
			owner.resourceManager.openUrl("http://www.boardgames.example/olg/lostAccount.jsp", false);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	public void onMessage(String message) {
		owner.showStatus(message);
	}
}
