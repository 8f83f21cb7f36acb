package app.ui;

/**
 * Timer class which displays Game Setup time remaining ticker, and
 * plays a sound near the end.
 */
class CountdownTimer extends CountdownThread implements app.ui.ObjectListener {

   CountdownTimer(int minutes, int countdownSeconds, app.ui.GamePanel owner) {
      super(minutes, countdownSeconds, owner);
      // The timer listens to itself, so its own handleItemAt and handleItem receive the ticks.
      this.addListener( this );
   }

   public String remainingText(int min, int sec) {
      return (com.belmerex.util.Messages.getText("SETUP_TIME_REMAINING") + formatTime(min, sec));
   }


   /**
    * called as the countdown runs; plays a sound effect during the
    * last 20 seconds.
    */
   public void handleItemAt(CountdownThread source, int min, int sec) {
      // play sound effect at near the end:
      if (min <= 0  && sec < 20) {
         this.owner.playSoundEffect(16);
      }

   } // end - handleItemAt
   

   /**
    * called when the countdown ends.
    */
   public void handleItem(CountdownThread source) {
      // When the countdown ends, setup time is over, so the turn timer is stopped.
      this.owner.stopTurnTimer(false);
   }

} // end - CountdownTimer
