/*
 * Runnable that packs the main frame, centres it on the given screen size and then shows it.
 */
package com.belmerex.olg.ws.client.stratego;

import java.awt.Dimension;

/**
 * Packs the main frame, positions it on the screen and shows it.
 */
final class CenterFrameTask implements Runnable
{
    /** Screen size. */
    final Dimension size;

    CenterFrameTask(Dimension d)
    {
        super();

        size = d;
    }

    public void run()
    {
        WebStratego.mainFrame.pack();
        // pack() must come first so that getSize() returns the laid-out size. The shift by one
        // halves the spare space, so a 1280-wide screen and a 750-wide frame give x = 265.
        WebStratego.mainFrame.setLocation((size.width
                                          - WebStratego.mainFrame.getSize()
                                                                  .width) >> 1,
                                         (size.height
                                          - WebStratego.mainFrame.getSize()
                                                                 .height) >> 1);
        WebStratego.mainFrame.setVisible(true);
    }
}
