package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowLeftItemAction
implements ActionListener
{
  /// container for player list
  final LobbyPanel lobby;

  /**
   * Holds the lobby so the action reaches its player list; the event itself is ignored.
   */
  ShowLeftItemAction(LobbyPanel panel) {
    super();
    lobby = panel;
  }

  //-----------------------------------------------------------
  // Show the left item when action performed
  //-----------------------------------------------------------
  public void actionPerformed(ActionEvent evt) {
    lobby.playerList.sortByName();
  }
}
