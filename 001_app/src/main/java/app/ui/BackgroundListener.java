/*
 * Sets the game's background to index whenever the menu bar's item backgroundItems[index2 + 1] is
 * selected; events that leave it unselected change nothing.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class BackgroundListener implements ItemListener
{
  MainMenuBar owner;
  int index;
  int index3;

  BackgroundListener(MainMenuBar owner, int index, int index2)
  {
    this.owner = owner;
    this.index = index;
    this.index3 = index2;
  }

  public void itemStateChanged(ItemEvent e)
  {

    if (owner.backgroundItems[index3 + 1].isSelected())
      owner.game.setBackgroundIndex(index);
  }
}
