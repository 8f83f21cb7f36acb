/*
 * Event-thread task that onImagesLoaded posts once the images have been loaded.
 */
package com.belmerex.olg.ws.client.stratego;

import app.ui.MenuId;

/**
 * Finishes the main frame once the graphics are loaded.
 */
class InitTask implements Runnable
{
    final WebStratego owner;

    InitTask(WebStratego owner)
    {
        super();

        this.owner = owner;
    }

    public void run()
    {
        // Uses the first loaded image as the window icon and re-enables the Help menu that
        // setUpMenuBar disabled.
        WebStratego.mainFrame.setIconImage(owner.currentImages[0]);
        WebStratego.menuBar.setMenuEnabled(MenuId.HELP, true);
        WebStratego.instance.showStatus(com.belmerex.util.Messages.getString(
                                           "INITIAL_SA_STATUS"));
        WebStratego.mainFrame.pack();
    }
}
