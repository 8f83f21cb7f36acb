/*
 * Event-thread task that repaints the panel; terminate posts it when called from another thread.
 */
package com.belmerex.olg.ws.client.stratego;

class RepaintTask implements Runnable
{
    final WebStratego owner;

    RepaintTask(WebStratego owner)
    {
        super();

        this.owner = owner;
    }

    public void run()
    {
        owner.repaint();
    }
}
