package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GameInfoAction
implements ActionListener
{
  /// the lobby, whose game list shows the information
  final LobbyPanel lobby;

  /**
   * Holds the lobby so the action reaches its game list.
   */
  GameInfoAction(LobbyPanel panel) {
    super();
    lobby = panel;
  }

  //-----------------------------------------------------------
  // Forward command to list view when action performed
  //-----------------------------------------------------------
  public void actionPerformed(ActionEvent evt) {
    // The game list is invoked with a null event, so its handler cannot read the event source.
    lobby.gameList.actionPerformed(null);
  }
}
