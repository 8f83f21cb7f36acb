/*
 * Counts down from a minutes-and-seconds total on its own thread, which the constructor starts
 * only when that total is positive. Each second the count drops, the remaining time goes to the
 * owner's board view and status at set intervals, and every registered ObjectListener gets the
 * remaining minutes and seconds. On reaching exactly zero the thread shows statusText and notifies
 * the listeners once more without a time. A cancel or an interrupt ends the loop without that last
 * step.
 */
package app.ui;

import java.util.Iterator;
import java.util.Vector;

import com.belmerex.util.Messages;

class CountdownThread extends Thread {
   protected int remainingSeconds;
   protected volatile boolean stopped;
   protected final GamePanel owner;
   protected final Vector listeners= new Vector();

   CountdownThread(int mins, int secs, GamePanel owner){
      this.remainingSeconds= 60*mins + secs;
      this.owner= owner;
      if(remainingSeconds > 0){
         stopped= false;
         start();
      }
   }

   public void addListener(ObjectListener client){
      listeners.addElement(client);
   }

   protected void onFinished(){
      notifyListeners(false, 0, 0);
   }

   protected void notifyListeners(boolean inclTimer, int remMins, int remSecs){
      synchronized(listeners){
         for(final Iterator it= listeners.iterator(); it.hasNext();){
            ObjectListener current= (ObjectListener)it.next();
            if(inclTimer)
               current.handleItemAt(this, remMins, remSecs);
            else
               current.handleItem(this);
         }
      }
   }

   public void cancel(){
      stopped= true;
   }

   public String formatTime(int mins, int secs){
      return " "+ mins +":"+ (secs < 10? "0": "")+ secs;
   }

   public String remainingText(int mins, int secs){
      return Messages.getString("TIMEREMAINING") +": "+ formatTime(mins, secs);
   }

   public String statusText(){
      return "";
   }

   public void showStatus(){
      owner.getBoardView().showMessage(statusText());
   }

   public void run(){
      while(true){
         try{ sleep(1000L); }
         catch(InterruptedException ignored){
            System.out.println("Timer thread interrupted!");
            break;
         }
         // This is checked after the sleep, so a cancel takes effect within a second and skips the
         // finishing notice.
         if(stopped)
            return;

         remainingSeconds--;
         final int remMins= remainingSeconds/60, remSecs= remainingSeconds%60;
         // The time is shown every 30 seconds from one minute up, every 5 seconds below that and
         // every second under ten. Starting from 125 seconds, it shows " 1:30" at 90, then "
         // 1:00", " 0:55", " 0:50" and so on.
         if((remainingSeconds%30 == 0 && remainingSeconds >= 60) ||
                  (remainingSeconds%5 == 0 && remainingSeconds < 60) ||
                  remainingSeconds < 10){
            final String description= remainingText(remMins, remSecs);
            owner.getBoardView().showMessage(description);
            owner.showStatus(description);
         }
         notifyListeners(true, remMins, remSecs);
         if(remainingSeconds <= 0)
            break;
      }
      if(0 == remainingSeconds){
         showStatus();
         onFinished();
      }
   }
}
