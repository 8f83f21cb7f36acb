/*
 * Removes the named game from the lobby's list, then sets the shown count from the list's new
 * size.
 */
package app.ui;

class RemoveGameRunner implements Runnable {
   final String name;
   final LobbyPanel panel;
   
   RemoveGameRunner(LobbyPanel panel, String name){
      this.panel= panel;
      this.name= name;
   }

   public void run(){
      panel.gameList.removeGame(name);
      panel.setGamesCount(panel.gameList.getGameCount());
   }
}
