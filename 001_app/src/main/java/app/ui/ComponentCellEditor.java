/*
 * A cell editor for tables and trees whose cell values are Swing components themselves. Each
 * get...EditorComponent call casts the cell value to JComponent and returns it as the editor, and
 * getCellEditorValue returns that same component. A mouse press that starts editing is replayed
 * into the component as a release and a click, so one press acts on it directly. Stopping and
 * cancelling only notify the registered listeners.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

public class ComponentCellEditor
  implements Serializable, TableCellEditor, TreeCellEditor
{
  /**
   * Listeners are stored as class and listener pairs, which the two fire methods read back.
   */
  protected EventListenerList listeners = new EventListenerList();
  /**
   * Created on first use and then reused for every later notification. Because it is transient it
   * is not serialized, and the fire methods create it again when it is null.
   */
  protected transient ChangeEvent changeEvent = null;
  protected JComponent editorComponent = null;
  protected JComponent owner = null;
    
  public Object getCellEditorValue()
  {
    return this.editorComponent;
  }
  
  public boolean isCellEditable(EventObject event)
  {
    // Any event on any cell starts editing.
    return true;
  }
  
  public boolean shouldSelectCell(EventObject event)
  {
    // A mouse press on the cell is passed on to the innermost editor component as a release and a click
    if ((this.editorComponent != null) && ((event instanceof MouseEvent)) && (((MouseEvent)event).getID() == MouseEvent.MOUSE_PRESSED))
    {
      // The innermost component at point (3, 3) of the editor. For example, this is a button
      // inside a panel, and both forwarded events are aimed at it at that same point.
      Component target = SwingUtilities.getDeepestComponentAt(this.editorComponent, 3, 3);
      MouseEvent press = (MouseEvent)event;
      // The timestamps are offset past the original press so that the release, and then the click,
      // come after it.
      MouseEvent forwardedEvent = new MouseEvent(target, MouseEvent.MOUSE_RELEASED, press.getWhen() + 100000L, press.getModifiers(), 3, 3, press.getClickCount(), press.isPopupTrigger());
      
      target.dispatchEvent(forwardedEvent);
      // The click always reports a click count of 1, whatever the press carried.
      forwardedEvent = new MouseEvent(target, MouseEvent.MOUSE_CLICKED, press.getWhen() + 100001L, press.getModifiers(), 3, 3, 1, press.isPopupTrigger());
      
      target.dispatchEvent(forwardedEvent);
    }
    // Returning false leaves the table or tree selection unchanged after the press.
    return false;
  }
  
  public boolean stopCellEditing()
  {
    fireEditingStopped();
    // Editing always stops; there is no value to validate or copy back.
    return true;
  }
  
  public void cancelCellEditing()
  {
    fireEditingCanceled();
  }
  
  public void addCellEditorListener(CellEditorListener listener)
  {
    this.listeners.add(CellEditorListener.class, listener);
  }
  
  public void removeCellEditorListener(CellEditorListener listener)
  {
    this.listeners.remove(CellEditorListener.class, listener);
  }
  
  protected void fireEditingStopped()
  {
    Object[] listenerList = this.listeners.getListenerList();
    // getListenerList returns alternating class and listener entries. Stepping back two at a time
    // from the last pair notifies the most recently added listener first.
    for (int i = listenerList.length - 2; i >= 0; i -= 2) {
      if (listenerList[i] == CellEditorListener.class)
      {
        if (this.changeEvent == null) {
          this.changeEvent = new ChangeEvent(this);
        }
        ((CellEditorListener)listenerList[(i + 1)]).editingStopped(this.changeEvent);
      }
    }
  }
  
  protected void fireEditingCanceled()
  {
    Object[] listenerList = this.listeners.getListenerList();
    for (int i = listenerList.length - 2; i >= 0; i -= 2) {
      if (listenerList[i] == CellEditorListener.class)
      {
        if (this.changeEvent == null) {
          this.changeEvent = new ChangeEvent(this);
        }
        ((CellEditorListener)listenerList[(i + 1)]).editingCanceled(this.changeEvent);
      }
    }
  }
  
  public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row)
  {
    tree.convertValueToText(value, isSelected, expanded, leaf, row, false);
    
    // A value that is not a JComponent throws ClassCastException here.
    this.editorComponent = ((JComponent)value);
    this.owner = tree;
    return this.editorComponent;
  }
  
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    this.editorComponent = ((JComponent)value);
    this.owner = table;
    
    return this.editorComponent;
  }
}
