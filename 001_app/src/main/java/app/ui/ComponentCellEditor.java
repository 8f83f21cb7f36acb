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

/**
 * Editor whose cell values are themselves JComponents. The value is shown as the editor and
 * returned unchanged as the edited value. A value that is not a JComponent makes the cast throw
 * ClassCastException.
 */
public class ComponentCellEditor
  implements Serializable, TableCellEditor, TreeCellEditor
{
  protected EventListenerList listeners = new EventListenerList();
  protected transient ChangeEvent changeEvent = null;
  protected JComponent editorComponent = null;
  protected JComponent owner = null;
    
  public Object getCellEditorValue()
  {
    return this.editorComponent;
  }
  
  public boolean isCellEditable(EventObject paramEventObject)
  {
    // Any event, even a single click or a key press, starts editing.
    return true;
  }
  
  public boolean shouldSelectCell(EventObject paramEventObject)
  {
    // A mouse press on the cell is passed on to the innermost editor component as a release and a click
    if ((this.editorComponent != null) && ((paramEventObject instanceof MouseEvent)) && (((MouseEvent)paramEventObject).getID() == 501))
    {
      // The events go to the innermost component at the fixed point (3,3), whichever part was
      // actually clicked.
      Component localComponent = SwingUtilities.getDeepestComponentAt(this.editorComponent, 3, 3);
      MouseEvent localMouseEvent = (MouseEvent)paramEventObject;
      // Times are offset from the press so the click comes after the release. The click always
      // reports a count of 1.
      MouseEvent forwardedEvent = new MouseEvent(localComponent, 502, localMouseEvent.getWhen() + 100000L, localMouseEvent.getModifiers(), 3, 3, localMouseEvent.getClickCount(), localMouseEvent.isPopupTrigger());
      
      localComponent.dispatchEvent(forwardedEvent);
      forwardedEvent = new MouseEvent(localComponent, 500, localMouseEvent.getWhen() + 100001L, localMouseEvent.getModifiers(), 3, 3, 1, localMouseEvent.isPopupTrigger());
      
      localComponent.dispatchEvent(forwardedEvent);
    }
    // Returns false for every event, so the caller is told not to select the cell.
    return false;
  }
  
  public boolean stopCellEditing()
  {
    fireEditingStopped();
    // Never refuses: listeners are told editing stopped, then true is returned.
    return true;
  }
  
  public void cancelCellEditing()
  {
    fireEditingCanceled();
  }
  
  public void addCellEditorListener(CellEditorListener paramCellEditorListener)
  {
    this.listeners.add(CellEditorListener.class, paramCellEditorListener);
  }
  
  public void removeCellEditorListener(CellEditorListener paramCellEditorListener)
  {
    this.listeners.remove(CellEditorListener.class, paramCellEditorListener);
  }
  
  protected void fireEditingStopped()
  {
    Object[] arrayOfObject = this.listeners.getListenerList();
    // The list holds (type, listener) pairs and is walked from the end, so the last-added listener
    // hears first. One ChangeEvent is created lazily and reused; it is transient, so it is rebuilt
    // after deserialization.
    for (int i = arrayOfObject.length - 2; i >= 0; i -= 2) {
      if (arrayOfObject[i] == CellEditorListener.class)
      {
        if (this.changeEvent == null) {
          this.changeEvent = new ChangeEvent(this);
        }
        ((CellEditorListener)arrayOfObject[(i + 1)]).editingStopped(this.changeEvent);
      }
    }
  }
  
  protected void fireEditingCanceled()
  {
    Object[] arrayOfObject = this.listeners.getListenerList();
    for (int i = arrayOfObject.length - 2; i >= 0; i -= 2) {
      if (arrayOfObject[i] == CellEditorListener.class)
      {
        if (this.changeEvent == null) {
          this.changeEvent = new ChangeEvent(this);
        }
        ((CellEditorListener)arrayOfObject[(i + 1)]).editingCanceled(this.changeEvent);
      }
    }
  }
  
  public Component getTreeCellEditorComponent(JTree paramJTree, Object paramObject, boolean isSelected, boolean expanded, boolean leaf, int row)
  {
    paramJTree.convertValueToText(paramObject, isSelected, expanded, leaf, row, false);
    
    this.editorComponent = ((JComponent)paramObject);
    this.owner = paramJTree;
    return this.editorComponent;
  }
  
  public Component getTableCellEditorComponent(JTable paramJTable, Object paramObject, boolean paramBoolean, int row, int column)
  {
    this.editorComponent = ((JComponent)paramObject);
    this.owner = paramJTable;
    
    return this.editorComponent;
  }
}
