/*
 * Resolves the JTabbedPane behind an action event, either as the source itself or as the parent of
 * an ArrowBase source, and has its ClosableTabbedPaneUI tab scroller scroll for that pane's tab
 * placement; other sources are ignored.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class ScrollTabsBackwardAction extends AbstractAction {

	public void actionPerformed(ActionEvent event) {
		JTabbedPane tabbedPane = null;
		Object src;

		if ((src = event.getSource()) instanceof JTabbedPane)
			tabbedPane = (JTabbedPane) src;
		else if (src instanceof ArrowBase) {
			tabbedPane = (JTabbedPane) ((ArrowBase) src).getParent();
		} else
			return;

		ClosableTabbedPaneUI ui = ((ClosableTabbedPaneUI) tabbedPane
				.getUI());
		ui.tabScroller.scrollTabs(tabbedPane.getTabPlacement());
	}

}
