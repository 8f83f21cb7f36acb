package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortByCountryAction
implements ActionListener
{
  /// container for player list
  final LobbyPanel lobby;

  /**
   * Holds the lobby so the action reaches its player list; the event itself is ignored.
   */
  SortByCountryAction(LobbyPanel panel) {
    super();
    lobby = panel;
  }

  //-----------------------------------------------------------
  // Sort the player list by country when action performed
  //-----------------------------------------------------------
  public void actionPerformed(ActionEvent evt) {
    lobby.playerList.sortByCountry();
  }
}
