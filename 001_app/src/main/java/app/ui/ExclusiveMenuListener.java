/*
 * Makes a group of check-box menu items behave like radio items and applies the chosen item's
 * position as the colour scheme.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

class ExclusiveMenuListener implements ItemListener
{
  MainMenuBar owner;
  int index;
  final JCheckBoxMenuItem[] items;

  ExclusiveMenuListener(MainMenuBar owner, int index, JCheckBoxMenuItem[] items)
  {
    this.owner = owner;
    this.index = index;
    this.items = items;
  }

  public void itemStateChanged(ItemEvent e)
  {
    // Deselection events are ignored; unchecking the others below fires their listeners, which
    // then do nothing because their state is false.
    if (items[index].getState())
    {
      for (int i = 0; i < items.length; i++)
      {
        if (i != index)
        {
          items[i].setEnabled(true);
          items[i].setState(false);
        }
      }
      // The chosen item is disabled so it cannot be unchecked again; e.g. picking item 2 of 3
      // enables items 0 and 1 and sets scheme 2.
      items[index].setEnabled(false);
      owner.game.setColorScheme(index);
    }
  }

}
