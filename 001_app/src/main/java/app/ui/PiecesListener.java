package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

class PiecesListener implements ItemListener
{
  MainMenuBar owner;
  int index;
  int index2;
  final JCheckBoxMenuItem[] items;

  PiecesListener(MainMenuBar owner, int index, JCheckBoxMenuItem[] items)
  {
    this.owner = owner;
    this.index2 = index;
    this.items = items;
    this.index = index2;
  }

  public void itemStateChanged(ItemEvent e)
  {
    if (items[index].getState())
      owner.game.setBoardSet(index);
  }
}
