/*
 * Connect-button action: it switches to the chat room, connects with the current port and host
 * under a wait cursor, and records the outcome with setChatConnected. It then raises the login
 * dialog if one exists.
 */
package com.belmerex.olg.ws.client.stratego;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.ui.GamePhase;

final class ConnectAction implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        WebStratego.mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        WebStratego.instance.setMode(GamePhase.IN_CHATROOM);
        WebStratego.instance.getChatRoom().setActive(true);
        WebStratego.instance.repaint();
        // connect runs on the event thread and returns whether the socket connected. That value
        // drives the status bar and the connect button's state.
        WebStratego.instance.setChatConnected(WebStratego.instance.connect(
                                                             WebStratego.defaultPort, WebStratego.serverHost));
        WebStratego.mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        if (null != WebStratego.instance.loginDialog)
        {
            WebStratego.instance.loginDialog.toFront();
        }
    }
}
