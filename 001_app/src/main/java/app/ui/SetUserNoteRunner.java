package app.ui;

class SetUserNoteRunner implements Runnable {
   final String name;
   final LobbyPanel panel;
   
   SetUserNoteRunner(LobbyPanel panel, String name){
      this.panel= panel;
      this.name= name;
   }

   public void run(){
      // Sets the note of the player named first in the line; the player count shown is not
      // touched.
      panel.playerList.setUserNote(name);
   }
}
