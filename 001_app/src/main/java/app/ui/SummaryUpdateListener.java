package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SummaryUpdateListener implements ActionListener{
  private SettingsDialog dialog;
  
  SummaryUpdateListener(SettingsDialog dialog){
    this.dialog = dialog;
  }//end of SummaryUpdateListener constructor

   /**
    * Copies the dialog's current port, as decimal text, and its current host into the two labels.
    */
   public void actionPerformed(ActionEvent evnt){
     dialog.currentPortLabel.setText(String.valueOf(dialog.currentPort));
	 dialog.currentHostLabel.setText(dialog.currentHost);
   }//end of actionPerformed method
}//end of SummaryUpdateListener class
