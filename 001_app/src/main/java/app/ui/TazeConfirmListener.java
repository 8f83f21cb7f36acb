/*
 * Menu action that asks for confirmation in a yes/no warning dialog centred on the UserList, and
 * calls taze on the chat handler for the selected nick only when the answer is Yes; No or closing
 * the dialog does nothing.
 */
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
    if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this.owner, "Are you sure you want to taze " + this.owner.selectedNick + "?", "Confirm Taze", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE))
    {
      this.owner.chatHandler.taze(this.owner.selectedNick);
    }
  }
}
