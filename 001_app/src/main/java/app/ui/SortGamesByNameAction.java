package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortGamesByNameAction
implements ActionListener
{
  /// container for game list
  final LobbyPanel lobby;

  /**
   * Holds the lobby so the action reaches its game list; the event itself is ignored.
   */
  SortGamesByNameAction(LobbyPanel panel) {
    super();
    lobby = panel;
  }

  //-----------------------------------------------------------
  // Sort the game list by name when action performed
  //-----------------------------------------------------------
  public void actionPerformed(ActionEvent evt) {
    lobby.gameList.sortByName();
  }
}
