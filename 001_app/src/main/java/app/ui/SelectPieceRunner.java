package app.ui;

class SelectPieceRunner implements Runnable {
   final SlotTable piece;
   final LobbyPanel panel;
   
   SelectPieceRunner(LobbyPanel panel, SlotTable piece){
      this.panel= panel;
      this.piece= piece;
   }

   public void run(){
      // Adds the piece first, then takes the shown count from the list.
      panel.playerList.addUser(piece);
      panel.setPlayersCount(panel.playerList.getUserCount());
   }
}
