/*
 * A single-selection table backed by GameTableModel, with renderers chosen by column index:
 * wrapping text in column 4, component cells with an editor in column 8, and centered text in
 * columns 2, 3, 5, 6 and 7. setEntries flattens a map of sets into one list for the model.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class DataTable extends JTable{

  private GameTableModel model;

  public DataTable(){
    model = new GameTableModel(this);
    setModel(model);

    // The model must already report at least nine columns here, or getColumn throws.
    columnModel.getColumn(4).setCellRenderer(
      new WrappingTextRenderer());

    columnModel.getColumn(8).setCellRenderer(
      new ComponentCellRenderer());

    columnModel.getColumn(8).setCellEditor(
      new ComponentCellEditor());

    int[] columns = new int[]{2,3,5,6,7};
    for (int i=0;i<columns.length;i++)
      columnModel.getColumn(columns[i]).
        setCellRenderer(new CenteredTableRenderer());

    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // 35 pixels is only the starting height, since the height-caching renderers in columns 4 and 8
    // reset rows to fit.
    setRowHeight(35);
  }//end of DataTable constructor

  public void setEntries(Map entries){
    ArrayList data = new ArrayList();

    // Rows follow the map's key order and then each set's order, and items found in more than one
    // set appear once per set.
    for (Iterator it=entries.keySet().iterator();it.hasNext();){
      for (Iterator opit=((Set)entries.get(it.next())).iterator();opit.hasNext();)
        data.add(opit.next());
    }//end of for statement

    model.setGames(data);

    updateUI();
  }//end of setEntries method
}//end of DataTable class
