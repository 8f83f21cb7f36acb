package com.belmerex.olg.ws.client.stratego;

import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane that takes the preferred size of the game panel.
 */
final class ScrollableGamePane extends JScrollPane
{
    public ScrollableGamePane()
    {
        super();
    }

    @Override
    public Dimension getPreferredSize()
    {
        return WebStratego.instance.getPreferredSize();
    }
}
