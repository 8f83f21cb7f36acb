/*
 * Viewport kept opaque and set to simple scroll mode, tagged as a UIResource.
 */
package app.ui;

import javax.swing.JViewport;
import javax.swing.plaf.UIResource;

class OpaqueViewport extends JViewport implements UIResource {
   public OpaqueViewport(ClosableTabbedPaneUI owner){
      setOpaque(true);
      setScrollMode(JViewport.SIMPLE_SCROLL_MODE); 
   }
}
