package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PieceToggleListener implements ItemListener
{
  MainMenuBar owner;
  int index;
  RenderQuality armyType;

  PieceToggleListener(MainMenuBar owner, int index)
  {
    this.owner = owner;
    this.index = index;
    this.armyType = RenderQuality.values()[index];
  }

  public void itemStateChanged(ItemEvent e)
  {
    if (owner.scalingItems[index].isSelected())
      owner.game.getSettings().setRenderQuality(armyType);
  }
}
