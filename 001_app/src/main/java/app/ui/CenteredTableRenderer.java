/*
 * Renders table cells with the default look but centered text; the alignment is set once because
 * the same component is returned for every cell.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class CenteredTableRenderer extends DefaultTableCellRenderer{

  public CenteredTableRenderer(){
    super();
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                 boolean isSelected, boolean hasFocus, int row, int column){
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	  return this;
  }//end of getTableCellRendererComponent method
}//end of CenteredTableRenderer class
