/*
 * Stores the show-moves checkbox state as the hint setting on each item change, reading the box
 * itself rather than the event.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ShowMovesListener
  implements ItemListener
{
  final ActionPanel panel;
  
  ShowMovesListener(ActionPanel paramActionPanel)
  {
    this.panel = paramActionPanel;
  }
  
  public void itemStateChanged(ItemEvent paramItemEvent)
  {
    this.panel.client.getSettings().setShowingHints(this.panel.showMovesBox.isSelected());
  }
}
