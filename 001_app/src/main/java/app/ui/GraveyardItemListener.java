package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

class GraveyardItemListener implements ItemListener
{
  MainMenuBar owner;
  int index;
  int index2;
  final JCheckBoxMenuItem[] items;

  GraveyardItemListener(MainMenuBar owner, int index, JCheckBoxMenuItem[] items)
  {
    this.owner = owner;
    this.index2 = index;
    this.items = items;
    this.index = index2;
  }

  public void itemStateChanged(ItemEvent e)
  {
    if (items[index].getState())
      owner.game.applyVolume(index, false);
  }
}
