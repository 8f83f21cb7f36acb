package com.belmerex.olg.ws.client.stratego;

class RepaintTask implements Runnable
{
    final WebStratego owner;

    RepaintTask(WebStratego painter)
    {
        super();

        this.owner = painter;
    }

    public void run()
    {
        owner.repaint();
    }
}
