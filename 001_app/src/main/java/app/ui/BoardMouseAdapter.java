/*
 * Turns a mouse click on whatever component it is attached to into an action event that the owning
 * toolbar handles as a press of its play button.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BoardMouseAdapter extends MouseAdapter
{

  final ReplayToolbar owner;

  BoardMouseAdapter(ReplayToolbar bonus)
  {
    super();
    owner = bonus;
  }

  public void mouseClicked(MouseEvent me)
  {
    ActionEvent ae = new ActionEvent(owner.playButton, 0, null);
    owner.actionPerformed(ae);
  }
}
