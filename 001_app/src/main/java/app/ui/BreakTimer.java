package app.ui;

/**
 * Counts down an agreed break and shows the time left on the board and in the status bar.
 */
class BreakTimer extends CountdownThread {

   BreakTimer(int minutes, int seconds, GamePanel owner){
      super(minutes, seconds, owner);
   }

   /**
    * Clears the time left from the board once the break is over.
    */
   void cleanup(){
      owner.getBoardView().clearStatus();
   }
}
