/*
 * Each scaling menu item gets its own listener, which sets the game's render quality to the
 * RenderQuality constant at that item's index.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ScalingListener implements ItemListener
{
  MainMenuBar owner;
  int index;
  RenderQuality quality;

  ScalingListener(MainMenuBar owner, int index)
  {
    this.owner = owner;
    this.index = index;
    // The index must be 0 to 2 here, or this throws ArrayIndexOutOfBoundsException.
    this.quality = RenderQuality.values()[index];
  }

  public void itemStateChanged(ItemEvent e)
  {
    if (owner.scalingItems[index].isSelected())
      owner.game.getSettings().setRenderQuality(quality);
  }
}
