/*
 * Forwards the action to the event pane's ClosableTabbedPaneUI by calling its
 * requestFocusForVisibleComponent method.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/**
 * The source must be a JTabbedPane using ClosableTabbedPaneUI.
 */
class RequestFocusForVisibleAction extends AbstractAction {
	
	public void actionPerformed(ActionEvent e) {
		JTabbedPane pane = (JTabbedPane)e.getSource();
		ClosableTabbedPaneUI ui = (ClosableTabbedPaneUI)pane.getUI();
		ui.requestFocusForVisibleComponent();
	}
}
