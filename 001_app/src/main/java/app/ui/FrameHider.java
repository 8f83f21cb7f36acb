/*
 * Window listener that only hides the dialog, without disposing it, both when the user closes it
 * and when it is minimized.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameHider extends WindowAdapter {
  private RegisterOnlyDialog frame;
  FrameHider(RegisterOnlyDialog frame) {
    this.frame = frame;
  }
  @Override
  public void windowClosing(WindowEvent e) {
    frame.setVisible(false);
  }
  @Override
  public void windowIconified(WindowEvent e) {
    frame.setVisible(false);
  }
}
