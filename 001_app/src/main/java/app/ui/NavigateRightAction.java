package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * The event source must be a JTabbedPane whose UI is a ClosableTabbedPaneUI, or the casts throw.
 */
class NavigateRightAction extends AbstractAction {
    public void actionPerformed(ActionEvent event) {
        JTabbedPane source = (JTabbedPane)event.getSource();
        ((ClosableTabbedPaneUI)source.getUI()).navigateSelectedTab(SwingConstants.EAST);
    }
}
