package app.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * Canvas that draws text split on newlines, one row per line, with margins and a chosen alignment.
 */
public class MultiLineLabel extends Canvas{

  protected int marginX, marginY;

  // 0 = left, 2 = right, anything else is centered
  protected int alignment = 0;

  protected String[] lines;
  protected int maxWidth;
  protected int lineHeight;
  protected int lineCount;
  protected int[] lineWidths;
  protected int ascent;

  protected void setLines(String message){
    StringTokenizer st =
      new StringTokenizer(message, "\n");

    // StringTokenizer skips empty tokens, so blank lines produce no row; "a\n\nb" gives 2 lines.
    lineCount = st.countTokens();

    lines = new String[lineCount];
    lineWidths = new int[lineCount];

    for (int i=0; i<lineCount; i++)
      lines[i] = st.nextToken();
  }//end of setLines method

  protected void measure(){
    FontMetrics fm;
    // Skips measuring when no metrics are available; widths and heights then stay as before until
    // a later call.
    if ((fm = this.getFontMetrics(getFont())) == null)
      return;

    lineHeight = fm.getHeight();
    ascent = fm.getAscent();
    maxWidth = 0;

    for (int i=0; i<lineCount; i++) {
      lineWidths[i] = fm.stringWidth(lines[i]);
      if (lineWidths[i] > maxWidth)
        maxWidth = lineWidths[i];
    }//end of for
 }//end of measure method

 public MultiLineLabel(String text, int marginWidth,
   int marginHeight, int alignment) {
     setLines(text);
     marginX = marginWidth;
     marginY = marginHeight;
     this.alignment = alignment;
  }//end of MultiLineLabel constructor

  public MultiLineLabel(String text, int marginWidth,
    int marginHeight) {
      this(text, marginWidth, marginHeight, 0);
  }//end of MultiLineLabel constructor

  public void setFont(Font f) {
    super.setFont(f);
    measure();
    repaint();
  }//end of setFont method

  public void setForeground(Color c) {
    super.setForeground(c);
    repaint();
  }//end of setForeground method

  public void addNotify() {
    super.addNotify();
    // Measures again once the component is added to a native container, so sizes match the font in
    // use.
    measure();
  }//end of addNotify method

  public Dimension getPreferredSize() {
    return new Dimension(maxWidth+2*marginX,
                         lineCount*lineHeight+2*marginY);
  }//end of getPreferredSize method

  /**
   * Minimum size leaves out the margins.
   */
  public Dimension getMinimumSize(){
    return new Dimension(maxWidth, lineCount*lineHeight);
  }//end of getMinimumSize method

  public void paint(Graphics g){
    Dimension d = getSize();

    // Centers the block vertically and adds the ascent to reach the first baseline; height 100, 3
    // lines of 20, ascent 15 gives y = 35.
    int y = ascent + (d.height - lineCount*lineHeight)/2;

    int x;
    for (int i = 0; i < lineCount; i++, y+=lineHeight){
      switch(alignment){
        case 0:
          x = marginX;
          break;
        // Value 1 and any unknown value center each line; margins are ignored then.
        case 1:
        default:
          x = (d.width - lineWidths[i])/2;
          break;
        // Right alignment keeps marginX clear at the right edge.
        case 2:
          x = d.width - marginX - lineWidths[i];
      }//end of switch
      g.drawString(lines[i], x, y);
    }//end of for statement
  }//end of paint method

}//end of MultiLineLabel canvas class
