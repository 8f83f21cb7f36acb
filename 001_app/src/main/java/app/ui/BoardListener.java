/*
 * Sets the game's board to index when an item event finds the menu bar's item boardItems[index2]
 * selected; other events do nothing.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class BoardListener implements ItemListener
{
  MainMenuBar owner;
  int index;
  int index3;

  BoardListener(MainMenuBar owner, int index, int index2)
  {
    this.owner = owner;
    this.index = index;
    this.index3 = index2;
  }

  public void itemStateChanged(ItemEvent e)
  {
    if (owner.boardItems[index3].isSelected())
      owner.game.setBoardIndex(index);
  }
}
