package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearSelectionListener implements ActionListener {
   final LobbyPanel panel;
   
   ClearSelectionListener(LobbyPanel panel){
      this.panel= panel;
   }

   public void actionPerformed(ActionEvent ae){
      // Clears both the board view text and the player list selection.
      panel.boardView.clear();
      panel.playerList.getSelectionModel().clearSelection();
   }
}
