/*
 * Runnable that makes the lobby panel update its button states.
 */
package app.ui;

class RefreshRunner implements Runnable {
   final LobbyPanel panel;
   
   RefreshRunner(LobbyPanel panel){
      this.panel= panel;
   }

   public void run(){
      panel.updateButtonStates();
   }
}
