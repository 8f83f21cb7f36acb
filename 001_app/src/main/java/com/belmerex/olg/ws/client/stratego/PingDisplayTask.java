/*
 * Event-thread task, posted by onPing, that writes the ping text into the ping field.
 */
package com.belmerex.olg.ws.client.stratego;

import java.awt.Color;

/**
 * Shows the ping time, coloured by its length.
 */
class PingDisplayTask implements Runnable
{
    final long pingMillis;

    final String pingText;

    final WebStratego owner;

    PingDisplayTask(WebStratego stMain, long time, String str)
    {
        super();

        owner  = stMain;
        pingMillis = time;
        pingText = str;
    }

    public void run()
    {
        // Colour bands: below 500 ms is green, 500 to 999 ms is yellow, and 1000 ms or more is
        // red. For example, 750 falls into the yellow branch.
        if (pingMillis < 500)
        {
            WebStratego.pingField.setForeground(Color.green.darker());
        }
        else if (pingMillis < 1000)
        {
            WebStratego.pingField.setForeground(Color.yellow.darker());
        }
        else
        {
            WebStratego.pingField.setForeground(Color.red.darker());
        }

        // The text can differ from the number, because onPing passes <1 when the time is 0.
        WebStratego.pingField.setText("PING: " + pingText + "ms");
    }
}
