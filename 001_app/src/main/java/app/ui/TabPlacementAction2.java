package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/**
 * Scrolls the tabs of the pane that owns the event source.
 */
class TabPlacementAction2 extends AbstractAction {

	public void actionPerformed(ActionEvent event) {
		JTabbedPane tabbedPane1 = null;
		Object src;

		// The source is either the pane itself or an arrow button whose parent is the pane. Any
		// other source is ignored.
		if ((src = event.getSource()) instanceof JTabbedPane)
			tabbedPane1 = (JTabbedPane) src;
		else if (src instanceof ArrowBase) {
			tabbedPane1 = (JTabbedPane) ((ArrowBase) src).getParent();
		} else
			return;

		ClosableTabbedPaneUI clostabbedpaneui = ((ClosableTabbedPaneUI) tabbedPane1
				.getUI());
		clostabbedpaneui.tabScroller.scrollTabs(tabbedPane1.getTabPlacement());
	}

}
