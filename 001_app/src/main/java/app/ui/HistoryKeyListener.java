/*
 * Fills the lobby's message field with stored text when a key is pressed. Function keys F1 to F12
 * fetch the client's text for that key and move focus to the field, while the up and down arrows
 * set the field to the next step of the client's message history.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Receive historical message
 */
class HistoryKeyListener extends KeyAdapter {
  /// the lobby object containing the text field
  final LobbyPanel lobby;

  HistoryKeyListener(LobbyPanel lobbyPanel) {
    super();
    lobby = lobbyPanel;
  }

  @Override
  public void keyPressed(KeyEvent event) {
    int keyCode = event.getKeyCode();
    if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12) {
      String prevString;
      // F1 to F12 map to slots 1 to 12 (F3 gives 3); when no text is stored for the slot, the
      // field and focus stay as they were.
      if (null != (prevString = lobby.client.getTextForKey(keyCode - KeyEvent.VK_F1 + 1))) {
        // Use this string
        lobby.messageField.setText(prevString);
        lobby.messageField.requestFocus();
      }
    } else {
      switch(keyCode) {
        case KeyEvent.VK_UP:
          lobby.messageField.setText(lobby.client.getMessageHistory().navigate(true));
          break;
        case KeyEvent.VK_DOWN:
          lobby.messageField.setText(lobby.client.getMessageHistory().navigate(false));
          break;
        default:
          break;
      }
    }
  }
}
