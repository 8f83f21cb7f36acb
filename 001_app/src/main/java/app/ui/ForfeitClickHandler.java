/*
 * Handles a tab click as leaving the current game, with the step chosen by the panel's phase.
 * While playing, the player must confirm a resignation. While watching, watch mode is stopped. In
 * any other phase a leave request is sent.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class ForfeitClickHandler implements TabClickListener  {
	final GamePanel owner;
	ForfeitClickHandler(GamePanel owner){
		this.owner = owner;
	}
	public void mouseAction(MouseEvent event) {
		// With no tabs open there is nothing to leave, so the click does nothing.
		if( owner.tabbedPane.getTabCount() > 0) {
			if(owner.getMode() == GamePhase.IN_GAME) {
				if(JOptionPane.showConfirmDialog(owner,"Are you sure you want to forfeit?","Please Confirm",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION) {
					owner.getBoardView().showMessage("Forfeiting.");
					owner.getGameController().sendResign();
				}
			} else if(owner.getMode() == GamePhase.WATCHING) {
				owner.setWatchMode(null,false);
			} else {
				owner.getBoardView().showMessage("Unjoining Game.");
				owner.getGameController().sendLeave();
			}
		}
	}
}
