/*
 * Hides the given SettingsDialog when an action fires, then marks it cancelled through
 * SettingsDialog.setCancelled.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseAndNotifyListener implements ActionListener{
  private SettingsDialog dialog;
  
  CloseAndNotifyListener(SettingsDialog dialog){
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent evnt){
    dialog.setVisible(false);
    SettingsDialog.setCancelled(dialog, true);
  }//end of actionPerformed method
}//end of CloseAndNotifyListener class
