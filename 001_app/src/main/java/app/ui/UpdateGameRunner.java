/*
 * Refreshes the lobby game list's entry for the named game when run.
 */
package app.ui;

class UpdateGameRunner implements Runnable {
   final String name;
   final LobbyPanel panel;
   
   UpdateGameRunner(LobbyPanel panel, String name){
      this.panel= panel;
      this.name= name;
   }

   public void run(){
      panel.gameList.updateGame(name);
   }
}
