/*
 * Background thread that asks the player whether to resume an interrupted game and shows the
 * seconds remaining. Yes resumes through the game controller; No, or closing the dialog, sends an
 * abandon.
 */
package app.ui;

import javax.swing.JOptionPane;

import com.belmerex.util.Messages;

class ResumeTimerThread extends Thread
{
	final String remaining;
	final GamePanel game;

	ResumeTimerThread(GamePanel game, String remaining) {
		this.game = game;
		this.remaining = remaining;
	}

	@Override
	public void run() {
		String message = Messages.getString("TIMEREMAINING")+": "+remaining+" sec.";
		String title = Messages.getString("RESUME_GAME");

		if (JOptionPane.showConfirmDialog(game.getParentFrame(), message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			game.getGameController().resume();
		else
			game.getGameController().sendAbandon();
	}
}
