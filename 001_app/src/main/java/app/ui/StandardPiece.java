package app.ui;

import java.awt.Color;

public class StandardPiece
  extends Piece2
{
  public StandardPiece(Color paramColor, Color paramSecondColor)
  {
    super(4, 10, paramColor, paramSecondColor);
    
    // These are set after super(), so they override any margins the superclass constructor
    // assigned.
    this.marginX = 4;
    this.marginY = 4;
    setImageId((short)48);
    setIconId((short)47);
    setStateImageIds((short)49, (short)50);
  }
}
