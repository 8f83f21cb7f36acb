/*
 * Event-thread task that puts the given text in the status field; showStatus posts it from other
 * threads.
 */
package com.belmerex.olg.ws.client.stratego;

class StatusTextTask implements Runnable
{
    final String text;

    final WebStratego owner;

    StatusTextTask(WebStratego stMain, String str)
    {
        super();
        owner  = stMain;
        text = str;
    }

    public void run()
    {
        WebStratego.statusField.setText(text);
    }
}
