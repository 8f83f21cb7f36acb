package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FlagTwoListener
  implements ItemListener
{
  final ActionPanel panel;
  
  FlagTwoListener(ActionPanel paramActionPanel)
  {
    this.panel = paramActionPanel;
  }
  
  public void itemStateChanged(ItemEvent paramItemEvent)
  {
    // Copies the checkbox's current state into settings on every item event, both selecting and
    // deselecting.
    this.panel.client.getSettings().setPiecesHighlighted(this.panel.highlightPiecesBox.isSelected());
  }
}
