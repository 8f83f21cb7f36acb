/*
 * Action that moves the tab selection down. It takes the tabbed pane from the event source and
 * asks that pane's UI, which must be a ClosableTabbedPaneUI, to move south.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

class NavigateDownAction extends AbstractAction {
    public void actionPerformed(final ActionEvent evt) {
        JTabbedPane tabbedPane = (JTabbedPane)evt.getSource();
        ClosableTabbedPaneUI tabUi = (ClosableTabbedPaneUI)tabbedPane.getUI();
        tabUi.navigateSelectedTab(SwingConstants.SOUTH);
    }
}
