/*
 * Hides the given dialog when any action fires, and does nothing else.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideWindowListener
  implements ActionListener
{
  private RegisterOnlyDialog window;
  
  HideWindowListener(RegisterOnlyDialog paramRegisterOnlyDialog)
  {
    this.window = paramRegisterOnlyDialog;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    this.window.setVisible(false);
  }
}
