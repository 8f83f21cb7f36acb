package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SummaryUpdateListener implements ActionListener{
  private SettingsDialog dialog;
  
  SummaryUpdateListener(SettingsDialog dialog){
    this.dialog = dialog;
  }//end of SummaryUpdateListener constructor

   /**
    * Copies the dialog's current count, as decimal text, and its summary into the two labels.
    */
   public void actionPerformed(ActionEvent evnt){
     dialog.countLabel.setText(String.valueOf(dialog.count));
	 dialog.summaryLabel.setText(dialog.summary);
   }//end of actionPerformed method
}//end of SummaryUpdateListener class
