/*
 * Focus listener that passes focus on to the lobby panel's message field whenever its component
 * gains focus.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusGainedHandler extends FocusAdapter {
   final LobbyPanel panel;
   
   FocusGainedHandler(LobbyPanel panel){
      this.panel= panel;
   }

   public void focusGained(FocusEvent fe){
      panel.messageField.requestFocus();
   }
}
