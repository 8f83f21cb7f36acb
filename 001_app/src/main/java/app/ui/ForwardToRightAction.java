package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardToRightAction
implements ActionListener
{
  /// container for game list
  final LobbyPanel lobby;

  /**
   * Holds the lobby so the action reaches its game list; the event itself is ignored.
   */
  ForwardToRightAction(LobbyPanel panel) {
    super();
    lobby = panel;
  }

  //-----------------------------------------------------------
  // Forward command to game view when action performed
  //-----------------------------------------------------------
  public void actionPerformed(ActionEvent evt) {
    lobby.gameList.sortByState();
  }
}
