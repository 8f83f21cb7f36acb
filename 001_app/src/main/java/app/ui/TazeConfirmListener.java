package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class TazeConfirmListener
  implements ActionListener
{
  private UserList owner;

  TazeConfirmListener(UserList owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    // Option type 0 is YES_NO_OPTION and message type 2 is WARNING_MESSAGE. The taze is sent only
    // when the result is 0 (YES_OPTION).
    if (0 == JOptionPane.showConfirmDialog(this.owner, "Are you sure you want to taze " + this.owner.selectedNick + "?", "Confirm Taze", 0, 2))
    {
      this.owner.chatHandler.taze(this.owner.selectedNick);
    }
  }
}
