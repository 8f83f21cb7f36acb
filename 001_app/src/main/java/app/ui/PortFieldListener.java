/*
 * Checks the settings dialog's port and server fields when the port field fires an action, hiding
 * the dialog only when both are acceptable and otherwise clearing the bad field and showing the
 * reason.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PortFieldListener implements ActionListener
{
  private SettingsDialog owner;

  PortFieldListener(SettingsDialog owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      int portNum = Integer.parseInt(owner.portField.getText());
      // Non-numeric text and numbers outside 0 to 65534 share one path through the catch below;
      // e.g. "70000" clears the field.
      if (portNum < 0 || portNum > 65534)
        throw new NumberFormatException();
      // An address shorter than three characters, such as "ab", is rejected and the dialog stays
      // open.
      if (null == owner.serverField.getText() || owner.serverField.getText().length() < 3)
      {
        owner.serverField.setText("");
        owner.statusLabel.setText("Server address must be specified.");
      }
      else
        owner.setVisible(false);
    }
    catch (NumberFormatException nfe)
    {
      owner.portField.setText("");
      owner.statusLabel.setText("Valid ports are 0 to 65534.");
    }
  }
}
