package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

//**********************************************************************
// Polygon with line and fill color
//**********************************************************************
public class ColoredPolygon
extends Polygon 
{
  /**
   * Location tracked apart from the points: moveTo sets it without moving them, while translate
   * shifts both.
   */
  protected int x, y; ///< location of polygon after translation
  protected Color fillColor; ///< color to fill with
  protected Color lineColor; ///< color to outline the polygon with
  protected short style; ///< style of painting
  protected boolean autoUpdate; ///< boolean to update after setting a property
  
  //-----------------------------------------------------------
  // Default constructor
  //-----------------------------------------------------------
  public ColoredPolygon() {
    super();
    // Update the polygon after setting properties
    setAutoUpdate(true);
  }

  //-----------------------------------------------------------
  // Constructor with points
  //-----------------------------------------------------------
  public ColoredPolygon(int xCoords[], int yCoords[], int nPts) {
    super(xCoords, yCoords, nPts);
    setAutoUpdate(true);
  }

  //-----------------------------------------------------------
  // Turn automatic update on/off
  //-----------------------------------------------------------
  public void setAutoUpdate(boolean how) {
    autoUpdate = how;
  }
  
  //-----------------------------------------------------------
  // Set the location of the polygon
  //-----------------------------------------------------------
  public void moveTo(int x, int y) {
    // Only the location is recorded here; the point arrays move only if a subclass refresh moves
    // them.
    this.x = x;
    this.y = y;
    updateIfAuto();
  }
  
  //-----------------------------------------------------------
  // Translate the polygon
  //-----------------------------------------------------------
  @Override
  public void translate(int x, int y) {
    // Points and location shift by the same amount, but no refresh is triggered.
    super.translate(x, y);
    this.x += x;
    this.y += y;
  }
  
  //-----------------------------------------------------------
  // Set the fill color
  //-----------------------------------------------------------
  public void setFillColor(Color fillCol) {
    // The color setters do not call updateIfAuto; a new color shows on the next paintPolygon.
    fillColor = fillCol;
  }
  
  //-----------------------------------------------------------
  // Set the line color
  //-----------------------------------------------------------
  public void setLineColor(Color lineCol) {
    lineColor = lineCol;
  }
  
  //-----------------------------------------------------------
  // Set the style of painting
  //-----------------------------------------------------------
  public void setStyle(short s) {
    style = s;
    updateIfAuto();
  }

  //-----------------------------------------------------------
  // Hook for subclasses to update the polygon; does nothing here
  //-----------------------------------------------------------
  public void refresh() {
  }
  
  //-----------------------------------------------------------
  // Paint the polygon
  //-----------------------------------------------------------
  public void paintPolygon(Graphics g) {
    // Fill, if a fill color is set
    if (fillColor != null) {
      // A null fill color skips the fill and a null line color skips the outline; both null paint
      // nothing.
      g.setColor(fillColor);
      g.fillPolygon(xpoints, ypoints, npoints);
    }
    // Draw, if a line color is set
    if (lineColor != null) {
      g.setColor(lineColor);
      g.drawPolygon(xpoints, ypoints, npoints);
    }
  }

  //-----------------------------------------------------------
  // Update to show the changed properties
  //-----------------------------------------------------------
  protected void updateIfAuto() {
    // refresh does nothing in this class, so auto update matters only in subclasses that override
    // it.
    if (autoUpdate) {
      refresh();
    }
  }
}
