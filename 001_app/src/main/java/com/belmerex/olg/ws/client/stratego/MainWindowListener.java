/*
 * Window listener for the main frame. Closing hands off to refreshChat, which ends the session,
 * saves the settings and exits. Minimising or restoring plays the same sound when sounds are
 * enabled.
 */
package com.belmerex.olg.ws.client.stratego;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowListener extends WindowAdapter
{
    @Override
    public void windowClosing(WindowEvent e)
    {
        WebStratego.instance.refreshChat();
    }

    @Override
    public void windowDeiconified(WindowEvent e)
    {
        if (WebStratego.instance.getSettings().isSoundsEnabled())
        {
            WebStratego.instance.playSound("openprog.au");
        }
    }

    @Override
    public void windowIconified(WindowEvent e)
    {
        if (WebStratego.instance.getSettings().isSoundsEnabled())
        {
            WebStratego.instance.playSound("openprog.au");
        }
    }
}
