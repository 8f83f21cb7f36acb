/*
 * Forwards a mouse click to the owning toolbar as an action event whose source is its stop button,
 * so the click acts like pressing stop.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ButtonMouseAdapter extends MouseAdapter
{

  final ReplayToolbar owner;

  ButtonMouseAdapter(ReplayToolbar control)
  {
    super();
    owner = control;
  }

  public void mouseClicked(MouseEvent me)
  {
    ActionEvent ae = new ActionEvent(owner.stopButton, 0, null);
    owner.actionPerformed(ae);
  }
}
