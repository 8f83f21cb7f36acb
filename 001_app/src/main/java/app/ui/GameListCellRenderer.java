package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A formatting-aware JLabel-based ListCellRenderer.
 */
public class GameListCellRenderer extends JLabel implements ListCellRenderer {
   // Methods overridden from the JLabel and ListCellRenderer classes.
 
   /**
    * Returns a component to be used in rendering the element as a string, with appropriate formatting.
    *
    * @param list the JList that we're painting;
    * @param value the value returned by list.getModel().getElementAt(index);
    * @param index the cells index;
    * @param isSelected true if the specified cell was selected;
    * @param cellHasFocus true if the specified cell has the focus.
    */
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
      // The value must be a UserCell, or the cast throws.
      final UserCell item= (UserCell)value;
      setText(item.getText());
      // This one label renders every cell, so a property set here carries into later cells unless
      // it is set again; the icon is set for every cell, null for one without.
      setIcon(item.getIcon());
      if(null != item.getIcon()){
         setVerticalTextPosition(JLabel.CENTER);
         setHorizontalTextPosition(JLabel.RIGHT);
      }
      Color foregroundColor= null, backgroundColor= null;
      if(null != item.getColor()){
         // A selected coloured item is inverted: the background takes the list foreground and the
         // text keeps the item colour. If that colour equals the list foreground, the list
         // background is used so the text stays visible.
         if(isSelected){
            backgroundColor= list.getForeground();
            foregroundColor= item.getColor();
            if(foregroundColor.equals(list.getForeground()))
               foregroundColor= list.getBackground();
         }
         else{
            foregroundColor= item.getColor();
            backgroundColor= list.getBackground();
         }
      }
      else if(isSelected){
         backgroundColor= list.getSelectionBackground();
         foregroundColor= list.getSelectionForeground();
      }
      else{
         backgroundColor= list.getBackground();
         foregroundColor= list.getForeground();
      }
      setBackground(backgroundColor);
      setForeground(foregroundColor);

      setEnabled(list.isEnabled());
      Font font= list.getFont();
      // Determine the boldity and slant.
      int fontStyle= font.getStyle();
      if(item.isBold())
         fontStyle |= Font.BOLD;
      if(item.isItalic())
         fontStyle |= Font.ITALIC;
      // A new font is derived only when the style changed, for example a plain list font with a
      // bold item.
      if(fontStyle != font.getStyle())
         font= font.deriveFont(fontStyle);
      setFont(font);
      // Opaque so that the chosen background is actually painted.
      setOpaque(true);
      return this;
   }

   public Dimension getPreferredSize(){
      final Dimension size= super.getPreferredSize();
      // Two extra pixels of row height per cell.
      size.height +=2;
      return size;
   }
}
