package app.ui;

class RemoveTabRunner implements Runnable {
   final String name;
   final LobbyPanel panel;
   
   RemoveTabRunner(LobbyPanel panel, String name){
      this.panel= panel;
      this.name= name;
   }

   public void run(){
      // Removes the game, then takes the shown count from the list.
      panel.gameList.removeGame(name);
      panel.setGamesCount(panel.gameList.getGameCount());
   }
}
