package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/**
 * The event source must be a JTabbedPane whose UI is a GameTabUI, or the casts throw.
 */
class TabCloseAction extends AbstractAction {
    public void actionPerformed(ActionEvent event) {
        JTabbedPane source = (JTabbedPane)event.getSource();
        GameTabUI.closeTab((GameTabUI)source.getUI(), 3);
    }
}
