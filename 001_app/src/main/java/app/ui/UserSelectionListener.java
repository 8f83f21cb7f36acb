package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Takes the nick of a newly selected player row as the list's selected nick.
 */
class UserSelectionListener implements ListSelectionListener {
  private final UserList owner;

  UserSelectionListener(UserList owner) {
    this.owner = owner;
  }

  public void valueChanged(ListSelectionEvent event) {
    UserCell cell = (UserCell) this.owner.getSelectedValue();
    // The nick is the row text before the first space; rows without one are skipped.
    if (!event.getValueIsAdjusting() && cell != null && cell.getText().indexOf(' ') > 0) {
      this.owner.selectedNick = cell.getText().substring(0, cell.getText().indexOf(' '));
    }
  }
}
