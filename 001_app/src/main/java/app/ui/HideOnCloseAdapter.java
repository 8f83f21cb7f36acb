package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that only hides the frame on close, so it can be shown again.
 */
class HideOnCloseAdapter extends WindowAdapter {
  private GameInfoFrame frame;

  HideOnCloseAdapter(GameInfoFrame frame){
    this.frame = frame;
  }

  public void windowClosing(WindowEvent e){
    frame.setVisible(false);
  }//end of windowClosing
}//end of HideOnCloseAdapter class
