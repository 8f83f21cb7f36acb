package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class ForfeitClickHandler implements MouseActionListener  {
	final ClientFrame owner;
	ForfeitClickHandler(ClientFrame owner){
		this.owner = owner;
	}
	public void mouseAction(MouseEvent event) {
		// With no tabs open, the click does nothing.
		if( owner.tabbedPane.getCount() > 0) {
			if(owner.getMode() == ClientState.IN_GAME) {
				// Choosing No or closing the prompt sends nothing.
				if(JOptionPane.showConfirmDialog(owner,"Are you sure you want to forfeit?","Please Confirm",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION) {
					owner.getBoardView().showMessage("Forfeiting.");
					owner.getGameController().forfeit();
				}
			} else if(owner.getMode() == ClientState.WATCHING) {
				owner.setWatchMode(null,false);
			} else {
				owner.getBoardView().showMessage("Unjoining Game.");
				owner.getGameController().unjoin();
			}
		}
	}
}
