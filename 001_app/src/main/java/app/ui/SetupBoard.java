/*
 * A CellBoard with fixed geometry. It passes 4 and 10 and the two colours to the parent, then sets
 * margins of 4, images of 47 by 48, and a cell pitch of 49 by 50.
 */
package app.ui;

import java.awt.Color;

public class SetupBoard
  extends CellBoard
{
  public SetupBoard(Color lineColor, Color cellColor)
  {
    super(4, 10, lineColor, cellColor);
    
    this.marginX = 4;
    this.marginY = 4;
    setImageHeight((short)48);
    setImageWidth((short)47);
    setCellPitch((short)49, (short)50);
  }
}
