/*
 * When the checkbox menu item at its index becomes ticked, applies the matching graveyard view to
 * the owner's game.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

class GraveyardItemListener implements ItemListener
{
  MainMenuBar owner;
  int index;
  final JCheckBoxMenuItem[] items;

  GraveyardItemListener(MainMenuBar owner, int index, JCheckBoxMenuItem[] items)
  {
    this.owner = owner;
    this.index = index;
    this.items = items;
  }

  public void itemStateChanged(ItemEvent e)
  {
    // Reads the item's own state, so an untick changes nothing.
    if (items[index].getState())
      owner.game.applyGraveyardView(index, false);
  }
}
