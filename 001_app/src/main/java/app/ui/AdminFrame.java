/*
 * Shows six read-only details in a window, one grid row per caption in labelNames, each beside a
 * value label that setValue fills by index; the window is packed to fit its rows each time it is
 * shown.
 */
package app.ui;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;

class AdminFrame extends JFrame{
  private final String[] labelNames = {
    "Name:", "Country:", "Using SA:", "Sys:", "IP Address:", "MAC Address:"
  };
  private int fieldCount = labelNames.length;
  private JLabel[] valueLabels;

  AdminFrame(UserList owner){
    super("Admin");
    // The grid has one row per caption with 1-pixel gaps, and the loop below adds exactly that
    // many rows.
    setLayout(new GridLayout(fieldCount, 1, 1, 1));
    RowPanel row;
    valueLabels = new JLabel[fieldCount];

    for (int i=0; i < valueLabels.length; i++){
      row = new RowPanel(FlowLayout.LEFT,2,0);
      row.add(new JLabel(labelNames[i]));
      valueLabels[i] = new JLabel();
      row.add(valueLabels[i]);
      add(row);
    }//end of for statement
  }//end of constructor

  /**
   * Index 0 also puts the value into the window title. A null value shows as empty text, and an
   * index outside 0 to 5 throws.
   */
  final void setValue(int index, String value){
    if (index == 0)
      setTitle("Admin - "+value);
    if (value == null)
      value = "";
    valueLabels[index].setText(value);
  }//end of setValue method

  public void setVisible(boolean flag){
    if (flag)
      pack();
    super.setVisible(flag);
  }//end of setVisible method
}//end of AdminFrame class
