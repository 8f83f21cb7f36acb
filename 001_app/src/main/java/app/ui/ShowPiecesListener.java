/*
 * Stores the show-pieces checkbox state as the pieces-visible setting on each item change, reading
 * the box rather than the event.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ShowPiecesListener
  implements ItemListener
{
  final ActionPanel panel;
  
  ShowPiecesListener(ActionPanel paramActionPanel)
  {
    this.panel = paramActionPanel;
  }
  
  public void itemStateChanged(ItemEvent paramItemEvent)
  {
    this.panel.client.getSettings().setPiecesVisible(this.panel.showPiecesBox.isSelected());
  }
}
