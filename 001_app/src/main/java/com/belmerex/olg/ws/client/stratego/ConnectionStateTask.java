/*
 * Event-thread task that refreshes the connection display through showConnectionState;
 * setChatConnected posts it from other threads.
 */
package com.belmerex.olg.ws.client.stratego;

class ConnectionStateTask implements Runnable
{
    final WebStratego owner;

    ConnectionStateTask(WebStratego stMain)
    {
        super();

        owner = stMain;
    }

    public void run()
    {
        owner.showConnectionState();
    }
}
