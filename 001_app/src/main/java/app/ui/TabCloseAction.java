package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/**
 * The event source must be a JTabbedPane whose UI is a ClosableTabbedPaneUI, or the casts throw.
 */
class TabCloseAction extends AbstractAction {
    public void actionPerformed(ActionEvent event) {
        JTabbedPane source = (JTabbedPane)event.getSource();
        ((ClosableTabbedPaneUI)source.getUI()).navigateSelectedTab(3);
    }
}
