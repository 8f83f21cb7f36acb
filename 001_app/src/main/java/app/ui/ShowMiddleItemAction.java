package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowMiddleItemAction
implements ActionListener
{
  /// container for game list
  final LobbyPanel lobby;

  /**
   * Holds the lobby so the action reaches its game list; the event itself is ignored.
   */
  ShowMiddleItemAction(LobbyPanel panel) {
    super();
    lobby = panel;
  }

  //-----------------------------------------------------------
  // Show the middle item when action performed
  //-----------------------------------------------------------
  public void actionPerformed(ActionEvent evt) {
    lobby.gameList.sortByName();
  }
}
