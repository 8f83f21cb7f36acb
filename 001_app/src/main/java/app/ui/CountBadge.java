/*
 * Draws the owner GraveyardPanel's count for this cell's index as bold black text near the cell's
 * right edge, and draws nothing when the count is zero or less. The bold font is derived once from
 * the owner's font and stored on the owner for reuse.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

class CountBadge extends BoardCell{
  final GraveyardPanel owner;

  CountBadge(GraveyardPanel owner, Color color, int x, int y){
    super(color, x, y);
    this.owner = owner;
  }

  public void draw(Graphics g){
    // The text starts 10 pixels from the right edge, with its baseline a third of the way down.
    int xPos = x + size.width - 10;
    int yPos = y + size.height/3;

    if (owner.counts[index()] > 0){
      g.setColor(Color.black);
      if (owner.boldFont == null){
          Font f = owner.getFont();
          owner.boldFont = f.deriveFont(Font.BOLD, f.getSize());
      }
      if (owner.boldFont != null)
        g.setFont(owner.boldFont);

      g.drawString(String.valueOf(owner.counts[index()]),
        xPos, yPos);
    }//end of if statement
  }//end of draw method

}//end of CountBadge class
