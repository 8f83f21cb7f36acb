/*
 * Moves the selection of the event's tabbed pane to the next tab through its ClosableTabbedPaneUI.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

class NavigateNextAction extends AbstractAction {
	public void actionPerformed(ActionEvent e) {
		JTabbedPane tabbedPane;
		ClosableTabbedPaneUI ui;
		
		tabbedPane = (JTabbedPane) e.getSource();
		// Throws ClassCastException unless the pane uses ClosableTabbedPaneUI.
		ui = (ClosableTabbedPaneUI) tabbedPane.getUI();
		ui.navigateSelectedTab(SwingConstants.NEXT);
	}
}
