/*
 * Menu action that edits the server port and host through the shared server dialog. If the user
 * confirms, it stores them and saves.
 */
package com.belmerex.olg.ws.client.stratego;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the server dialog and stores the chosen port and host.
 */
final class ServerPrefsAction implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        WebStratego.serverDialog.setPort(WebStratego.instance.getSettings()
                                                              .getPort());
        WebStratego.serverDialog.setHost(WebStratego.instance.getSettings()
                                                              .getHost());
        WebStratego.serverDialog.setVisible(true);

        if (!WebStratego.serverDialog.isCancelled())
        {
            // The assignments inside the arguments also update the static port and host that
            // ConnectAction uses. The next connect therefore goes to the new server without a
            // restart.
            WebStratego.instance.getSettings().setPort((WebStratego.defaultPort = WebStratego.serverDialog
                    .getPort()));
            WebStratego.instance.getSettings().setHost((WebStratego.serverHost = WebStratego.serverDialog
                    .getHost()));
            WebStratego.instance.saveConfig();
        }
    }
}
