/*
 * Table model with one row per game record across nine columns, the last of which holds a button
 * wrapped in a panel. setGames builds each row as a Pair of the record and that wrapper, and wires
 * every button to one ReplayListener shared for the owning table. getValueAt then reads the
 * record's fields by column number.
 */
package app.ui;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import com.belmerex.util.Pair;

class GameTableModel extends AbstractTableModel {
   private final String columnNames[] = new String[] {
         "Victor",
         "Vanquished",
         "Mode",
         "Turns",
         "Options",
         "Ending",
         "Duration",
         "Time",
         "",
   };
   private ArrayList games;
   private ReplayListener actionListener;
   final DataTable owner;

   GameTableModel(DataTable owner){
      super();
      this.owner= owner;
      actionListener= new ReplayListener(owner);
   }
   
   /**
    * The class comes from the first row's value, so with no rows, or a null cell in row 0, the
    * column reports Object.
    */
   public Class getColumnClass(int col) {
       final Object value= getValueAt(0, col);
       return null != value ? value.getClass() : Object.class;
   }
 
   public String getColumnName(int column) {
       return columnNames[column];
   }
   
   public int getColumnCount() {
       return columnNames.length;
   }
   
   public int getRowCount() {
       return null != games ? games.size() : 0;
   }
   
   public boolean isCellEditable(int row, int col) {
       // Only the last column, which holds the wrapped button, reports itself editable.
       return col == 8;
   }
   
   // One row entry per game record.
   final void setGames(ArrayList gotten){
      // Replaces any earlier rows; every item in the given list must be a PlayerRecord, or the
      // cast fails.
      games= new ArrayList();
      for(int i= 0,n= gotten.size(); i < n; i++){
         PlayerRecord record= (PlayerRecord)gotten.get(i);
         Pair entry= new Pair();
         // Create the button.
         GameEntry widget= new GameEntry(owner, record.name);
         WrapPanel wrapper= new WrapPanel(owner, widget); 
         widget.addActionListener(actionListener);
         // Set the record and components.
         entry.setFirst(record);
         entry.setSecond(wrapper);
         games.add(entry);
      }
   }
   
   public Object getValueAt(int row, int col) {
      Object ret= null;
      // A negative or out-of-range row, or no games yet, yields null, as does any column number
      // outside 0 to 8.
      if(row < 0 || null == games || row >= games.size())
         return ret;
      // Return the row values.
      Pair entry= (Pair)games.get(row);
      switch(col){
      
         case 0: 
            ret= ((PlayerRecord)entry.getFirst()).players[0];
            break;
         case 1: 
            ret= ((PlayerRecord)entry.getFirst()).players[1];
            break;
         case 2: 
            ret= ((PlayerRecord)entry.getFirst()).mode;
            break;
         case 3: 
            ret= ((PlayerRecord)entry.getFirst()).turns;
            break;
         case 4:
            // Options are joined by line breaks with none trailing, so {"a","b"} gives "a\nb"; a
            // null array leaves the cell null.
            if(((PlayerRecord)entry.getFirst()).options != null){
               String inited= "";
               for(int i= 0; i < ((PlayerRecord)entry.getFirst()).options.length; i++){
                  inited+= ((PlayerRecord)entry.getFirst()).options[i];
                  if(i < ((PlayerRecord)entry.getFirst()).options.length -1)
                     inited+= "\n";
               }
               ret= inited;
            }
            break; 
         case 5: 
            ret= ((PlayerRecord)entry.getFirst()).ending;
            break;
         case 6: 
            ret= ((PlayerRecord)entry.getFirst()).duration;
            break;
         case 7: 
            ret= ((PlayerRecord)entry.getFirst()).time;
            break;
         case 8: 
            ret= entry.getSecond();
            break;
      }
      return ret;
   }
}
