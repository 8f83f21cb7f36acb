/*
 * Panel holding a single centered GameEntry whose reported preferred and minimum widths never fall
 * below the entry's own, while heights come from the panel's layout unchanged.
 */
package app.ui;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A JPanel whose preferred and minimum widths are at least those of the wrapped component.
 */
class WrapPanel extends JPanel
{
  GameEntry c;
  DataTable owner;

  WrapPanel(DataTable owner, GameEntry c)
  {
    this.owner = owner;
    this.c = c;
    add(c);
    c.setAlignmentX(JComponent.CENTER_ALIGNMENT);
    c.setAlignmentY(JComponent.CENTER_ALIGNMENT);
  }

  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
    Dimension prf = c.getPreferredSize();
    // E.g. a 120-pixel layout width with a 150-pixel-wide entry reports 150.
    dim.width = Math.max(dim.width, prf.width);
    return dim;
  }

  public Dimension getMinimumSize()
  {
    Dimension dim = super.getMinimumSize();
    Dimension min = c.getMinimumSize();
    dim.width = Math.max(dim.width, min.width);
    return dim;
  }
}
