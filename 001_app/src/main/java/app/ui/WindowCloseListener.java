/*
 * Answers a closing window by calling dismiss with false on the TimerDialog given at construction.
 * Other window events keep the adapter's empty handling, and the same dialog is used for every
 * close that this listener receives.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

              //*************************
              // WINDOW_CLOSE_LISTENER CLASS
              //*************************

class WindowCloseListener extends WindowAdapter {
  private TimerDialog dialog;

  //-----------------------------------------------------------
  // Construct a new WindowCloseListener class
  //-----------------------------------------------------------
  WindowCloseListener(TimerDialog d) {
    super();
    dialog = d;
  }

  //-----------------------------------------------------------
  // Handle clicking of close button
  //-----------------------------------------------------------
  @Override
   public void windowClosing(WindowEvent evt) {
    dialog.dismiss(false);
  }
}
