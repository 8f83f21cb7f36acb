/*
 * Menu action that mutes the nick selected in the owning UserList, reading the selection only when
 * clicked.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MuzzleListener
  implements ActionListener
{
  private UserList owner;

  MuzzleListener(UserList owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.chatHandler.setMuted(this.owner.selectedNick, true);
  }
}
