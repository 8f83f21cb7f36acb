/*
 * Stores the highlight-pieces checkbox state in the client settings on each item change. It reads
 * isSelected rather than the event, so the stored value matches the box.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class HighlightPiecesListener
  implements ItemListener
{
  final ActionPanel panel;
  
  HighlightPiecesListener(ActionPanel paramActionPanel)
  {
    this.panel = paramActionPanel;
  }
  
  public void itemStateChanged(ItemEvent paramItemEvent)
  {
    this.panel.client.getSettings().setPiecesHighlighted(this.panel.highlightPiecesBox.isSelected());
  }
}
