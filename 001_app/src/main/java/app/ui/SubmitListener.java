/*
 * Runs the dialog's showUrl when the action fires. A MalformedURLException is only printed, and
 * the finally block hides the dialog whether or not showUrl succeeded.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;

class SubmitListener
  implements ActionListener
{
  private RegisterOnlyDialog window;
  
  SubmitListener(RegisterOnlyDialog paramRegisterOnlyDialog)
  {
    this.window = paramRegisterOnlyDialog;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    try
    {
      this.window.showUrl();
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
    }
    finally
    {
      this.window.setVisible(false);
    }
  }
}
