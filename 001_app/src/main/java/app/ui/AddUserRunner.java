package app.ui;

class AddUserRunner implements Runnable {
   final SlotTable user;
   final LobbyPanel panel;
   
   AddUserRunner(LobbyPanel panel, SlotTable user){
      this.panel= panel;
      this.user= user;
   }

   public void run(){
      // Adds the user first, then takes the shown count from the list.
      panel.playerList.addUser(user);
      panel.setPlayersCount(panel.playerList.getUserCount());
   }
}
