/*
 * Draws an arrow between two board cells. Cells are held as byte coordinates, with -1 meaning
 * unset. setEndpoints and mirror recompute the shape through updateArrow. updateArrow turns the
 * cells into pixels, picks one of eight angles, moves the head to the target cell and sizes the
 * body. paintArrow draws only an active arrow between two distinct, set cells.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

class DirectionArrow
{
  int baseX;
  int baseY;
  final Arrow shape = new Arrow();
  boolean active;
  byte fromX;
  byte fromY;
  byte toX;
  byte toY;
  
  DirectionArrow(int paramBaseX, int paramBaseY, Color paramFillColor, Color paramBorderColor)
  {
    this.shape.setFillColor(paramFillColor);
    // The second head dimension, 23, is the same value placeHead adds to the start pixel and
    // updateArrow subtracts from the body length.
    this.shape.setHeadSize(11, 23);
    this.shape.setLineColor(paramBorderColor);
    this.fromX = -1;
    this.toX = -1;
    this.fromY = -1;
    this.toY = -1;
    this.baseX = paramBaseX;
    this.baseY = paramBaseY;
    this.active = false;
  }
  
  void setEndpoints(byte paramFromX, byte paramFromY, byte paramToX, byte paramToY)
  {
    this.active = true;
    this.fromX = paramFromX;
    this.fromY = paramFromY;
    this.toX = paramToX;
    this.toY = paramToY;
    updateArrow();
  }
  
  void mirror(boolean paramBoolean)
  {
    // An arrow whose endpoints were never set (fromX still -1) is left untouched.
    if (this.fromX >= 0)
    {
      this.fromX = BoardPanel.flipCoordinate((byte)1, this.fromX, paramBoolean);
      this.fromY = BoardPanel.flipCoordinate((byte)2, this.fromY, paramBoolean);
      this.toX = BoardPanel.flipCoordinate((byte)1, this.toX, paramBoolean);
      this.toY = BoardPanel.flipCoordinate((byte)2, this.toY, paramBoolean);
      updateArrow();
    }
  }
  
  private int pixelX(byte paramByte)
  {
    return Geometry.columnToX(paramByte, this.baseX);
  }
  
  private int pixelY(int paramInt)
  {
    return Geometry.rowToY(paramInt, this.baseY);
  }
  
  // Picks one of eight directions, in degrees, from the two endpoints
  protected int computeAngle()
  {
    // 180 is kept for a vertical move with fromY < toY; for example, column 3 with rows 2 to 5
    // gives 180. Rows 5 to 2 give 0. On the same row, from column 4 to column 1 gives 270.
    int i = 180;
    if ((this.fromY == this.toY) || (this.fromX == this.toX))
    {
      if (this.fromY == this.toY) {
        i = this.fromX > this.toX ? 270 : 90;
      } else if (this.fromY > this.toY) {
        i = 0;
      }
    }
    else
    {
      // Diagonals: fromX < toX with fromY < toY stays 135, and fromY > toY gives 45. fromX > toX
      // gives 315 when fromY > toY and 225 otherwise.
      i = 135;
      if (this.fromX > this.toX)
      {
        if (this.fromY > this.toY) {
          i = 315;
        } else {
          i = 225;
        }
      }
      else if (this.fromY > this.toY) {
        i = 45;
      }
    }
    return i;
  }
  
  protected void paintArrow(Graphics paramGraphics)
  {
    // Nothing is drawn while any coordinate is negative or when start and end are the same cell.
    if ((this.active) && (this.fromX >= 0) && (this.fromY >= 0) && (this.toX >= 0) && (this.toY >= 0) && ((this.fromX != this.toX) || (this.fromY != this.toY))) {
      this.shape.paintPolygon(paramGraphics);
    }
  }
  
  protected void placeHead(int fromPixelX, int fromPixelY, int toPixelX, int toPixelY, int angle)
  {
    // These defaults, the start pixel plus 23, survive only on the axis a case does not set. For
    // example, at 90 only x changes, so y stays fromPixelY + 23.
    int i = fromPixelX + 23;
    int j = fromPixelY + 23;
    switch (angle)
    {
    case 0: 
      j = toPixelY + 48 - 5;
      break;
    case 90: 
      i = toPixelX + 5;
      break;
    case 180: 
      j = toPixelY + 5;
      break;
    case 270: 
      i = toPixelX + 47 - 5;
      break;
    case 135: 
      i = toPixelX;
      j = toPixelY;
      break;
    case 225: 
      i = toPixelX + 47;
      j = toPixelY;
      break;
    case 315: 
      i = toPixelX + 47;
      j = toPixelY + 48;
      break;
    case 45: 
      i = toPixelX;
      j = toPixelY + 48;
    }
    this.shape.moveTo(i, j);
  }
  
  protected void updateArrow()
  {
    int i = pixelX(this.fromX);
    int j = pixelY(this.fromY);
    int k = pixelX(this.toX);
    int m = pixelY(this.toY);
    int n = computeAngle();
    this.shape.setStyle((short)n);
    placeHead(i, j, k, m, n);
    // The body length is the rounded pixel distance between the two cell positions minus 23. For
    // example, cells 49 pixels apart give a body of 26.
    int length = (int)Math.round(Point2D.distance(i, j, k, m)) - 23;
    this.shape.setBodySize(length, 11);
  }
}
