/*
 * Moves a tab pane's selection westward; the event source must be a JTabbedPane using
 * ClosableTabbedPaneUI, or the casts throw.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

class NavigateLeftAction extends AbstractAction {
	
	public void actionPerformed(ActionEvent e) {
		JTabbedPane pane = (JTabbedPane)e.getSource();
		ClosableTabbedPaneUI ui = (ClosableTabbedPaneUI)pane.getUI();
		ui.navigateSelectedTab(SwingConstants.WEST);
	}

}
