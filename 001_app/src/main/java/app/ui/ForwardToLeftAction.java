package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardToLeftAction
implements ActionListener
{
  /// container for player list
  final LobbyPanel lobby;

  /**
   * Holds the lobby so the action reaches its player list; the event itself is ignored.
   */
  ForwardToLeftAction(LobbyPanel panel) {
    super();
    lobby = panel;
  }

  //-----------------------------------------------------------
  // Forward command to left view when action performed
  //-----------------------------------------------------------
  public void actionPerformed(ActionEvent evt) {
    lobby.playerList.sortByCountry();
  }
}
