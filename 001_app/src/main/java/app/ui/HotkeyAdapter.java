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
    if ((i >= 112) && (i <= 123))
    {
      GameRoomPanel localGameRoomPanel = this.panel.client.getChatRoom();
      // With no game room, or an unset macro, the input field is left as it is.
      if (localGameRoomPanel != null)
      {
        // F1 (112) gives macro 1 and F12 (123) gives macro 12. For example, F5 (116) gives 116 -
        // 112 + 1 = 5.
        String str = localGameRoomPanel.getTextForKey(i - 112 + 1);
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
      case 38: 
        // Other keys are ignored.
        this.panel.inputField.setText(this.panel.history.navigate(true));
        break;
      case 40: 
        this.panel.inputField.setText(this.panel.history.navigate(false));
        break;
      }
    }
  }
}
