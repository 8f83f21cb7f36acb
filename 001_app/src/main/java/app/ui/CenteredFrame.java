/*
 * Frame that, when shown, centers itself on the screen whenever its close state is HIDE_ON_CLOSE
 * or it still sits at the screen origin.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class CenteredFrame extends JFrame {
   protected int defaultCloseState= JFrame.HIDE_ON_CLOSE;
   
   public CenteredFrame(String id) {
      super(id);
   }

   public void setVisible(boolean showIt){
      if(showIt){
         final Point location= getLocation();
         if(defaultCloseState == HIDE_ON_CLOSE || (location.x == 0 && location.y == 0)){
            // A 1920x1080 screen and an 800x600 frame give (560, 240); each shift by one halves
            // the gap.
            final Dimension screen= Toolkit.getDefaultToolkit().getScreenSize();
            if(screen != null)
               setLocation((screen.width - getSize().width) >> 1, (screen.height - getSize().height) >> 1);
         }
      }
      // Must register the new state.
      super.setVisible(showIt);
   }
}
