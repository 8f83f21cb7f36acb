/*
 * Key handler for the action panel's input. F1 to F12 put the current chat room's macro for that
 * key into the input field and focus it. Up and down replace the field with the previous or next
 * history entry.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class HotkeyAdapter
  extends KeyAdapter
{
  final ActionPanel panel;
  
  HotkeyAdapter(ActionPanel paramActionPanel)
  {
    this.panel = paramActionPanel;
  }
  
  @Override
  public void keyPressed(KeyEvent paramKeyEvent)
  {
    int i = paramKeyEvent.getKeyCode();
    // F1 to F12 put the matching macro into the input field
    if ((i >= KeyEvent.VK_F1) && (i <= KeyEvent.VK_F12))
    {
      GameRoomPanel localGameRoomPanel = this.panel.client.getChatRoom();
      if (localGameRoomPanel != null)
      {
        // F1 maps to 1 and F12 to 12. When there is no chat room or no macro for the key, the
        // field is left as it was.
        String str = localGameRoomPanel.getTextForKey(i - KeyEvent.VK_F1 + 1);
        if (str != null)
        {
          this.panel.inputField.setText(str);
          this.panel.inputField.requestFocus();
        }
      }
    }
    else
    {
      // up and down arrows step through the input history
      switch (i)
      {
      case KeyEvent.VK_UP: 
        // navigate(true) steps back for Up; navigate(false) steps forward for Down.
        this.panel.inputField.setText(this.panel.history.navigate(true));
        break;
      case KeyEvent.VK_DOWN: 
        this.panel.inputField.setText(this.panel.history.navigate(false));
        break;
      }
    }
  }
}
