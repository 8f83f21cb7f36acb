package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowRightItemAction
implements ActionListener
{
  /// container for player list
  final LobbyPanel lobby;

  /**
   * Holds the lobby so the action reaches its player list; the event itself is ignored.
   */
  ShowRightItemAction(LobbyPanel panel) {
    super();
    lobby = panel;
  }

  //-----------------------------------------------------------
  // Show the right item when action performed
  //-----------------------------------------------------------
  public void actionPerformed(ActionEvent evt) {
    lobby.playerList.sortByRole();
  }
}
