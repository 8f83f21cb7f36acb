/*
 * Runnable that makes the lobby panel refresh its texts when run.
 */
package app.ui;

class ReloadRunner implements Runnable {
   final LobbyPanel panel;
   
   ReloadRunner(LobbyPanel panel){
      this.panel= panel;
   }

   public void run(){
      panel.refreshTexts();
   }
}
