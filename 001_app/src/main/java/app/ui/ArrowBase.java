package app.ui;

import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Arrow button that scrolls the tab row of a ClosableTabbedPaneUI. The layout turns it to face
 * east or west.
 */
public class ArrowBase extends BasicArrowButton implements UIResource {

	public ArrowBase(final ClosableTabbedPaneUI owner, final int direction) {
		super(direction, UIManager.getColor("TabbedPane.selected"), UIManager.getColor("TabbedPane.shadow"),
				UIManager.getColor("TabbedPane.darkShadow"), UIManager.getColor("TabbedPane.highlight"));
	}

	/**
	 * Whether the button scrolls toward the later tabs, which it does when it points east or
	 * south.
	 */
	public boolean isForward() {
		return direction == EAST || direction == SOUTH;
	}
}
