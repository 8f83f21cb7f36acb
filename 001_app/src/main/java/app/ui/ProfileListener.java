/*
 * Menu action that asks the owning UserList's chat handler to show the profile of whichever nick
 * is selected when clicked.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileListener
  implements ActionListener
{
  private UserList owner;

  ProfileListener(UserList owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.chatHandler.showProfile(this.owner.selectedNick);
  }
}
