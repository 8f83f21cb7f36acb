/*
 * Removes the named player from the lobby list; only when that removal succeeds does it echo a
 * sign-off line and update the player count.
 */
package app.ui;

import com.belmerex.util.Messages;

class SignOffRunner implements Runnable {
   final String name;
   final LobbyPanel panel;
   
   SignOffRunner(LobbyPanel panel, String name){
      this.panel= panel;
      this.name= name;
   }

   public void run(){
      if(panel.playerList.removeUser(name)){
         panel.client.handleInput(name +" "+ Messages.getString("HAS_SIGNEDOFF"));
         panel.setPlayersCount(panel.playerList.getUserCount());
      }
   }
}
