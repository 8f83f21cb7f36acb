/*
 * Menu action that edits the stored account: it copies username, password and auto-connect from
 * the shared settings into the shared account dialog and shows it. If the user confirms, it writes
 * the edited values back and saves the file.
 */
package com.belmerex.olg.ws.client.stratego;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the account dialog and stores its values.
 */
final class AccountPrefsAction implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        WebStratego.accountDialog.setUsername(WebStratego.instance.getSettings()
                                                              .getUsername());
        WebStratego.accountDialog.setPassword(WebStratego.instance.getSettings()
                                                              .getPassword());
        WebStratego.accountDialog.setAutoConnect(WebStratego.instance
                                                             .getSettings()
                                                             .isAutoConnect());
        // isCancelled is read right after this call, so the flow depends on the dialog blocking
        // until the user closes it.
        WebStratego.accountDialog.setVisible(true);

        if (!WebStratego.accountDialog.isCancelled())
        {
            WebStratego.instance.getSettings()
                       .setUsername(WebStratego.accountDialog.getUsername());
            WebStratego.instance.getSettings()
                       .setPassword(WebStratego.accountDialog.getPassword());
            WebStratego.instance.getSettings()
                       .setAutoConnect(WebStratego.accountDialog
                                         .isAutoConnect());
            // Saving here writes the credentials to disk at once. Cancelling leaves both the
            // settings and the file unchanged.
            WebStratego.instance.saveConfig();
        }
    }
}
