package app.ui;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * A panel laying its components out in one row.
 */
class RowPanel extends JPanel {

  /**
   * align is a FlowLayout alignment, such as FlowLayout.LEFT.
   */
  RowPanel(int align, int hgap, int vgap) {
    super(new FlowLayout(align, hgap, vgap));
  }
}
