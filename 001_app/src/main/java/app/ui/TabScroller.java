package app.ui;

import java.awt.Point;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Holds the tab row of a ClosableTabbedPaneUI in a viewport, with the two arrow buttons that
 * scroll it one tab at a time.
 */
class TabScroller {
    final OpaqueViewport viewport;
    final TabAreaPanel tabArea;
    final JButton forwardButton;
    final JButton backButton;
    private final ClosableTabbedPaneUI owner;
    /** The tab shown first in the viewport. */
    private int leadingTabIndex;

    TabScroller(ClosableTabbedPaneUI owner) {
        this.owner = owner;
        viewport = new OpaqueViewport(owner);
        tabArea = new TabAreaPanel(owner);
        viewport.setView(tabArea);
        forwardButton = owner.createScrollButton(SwingConstants.EAST);
        backButton = owner.createScrollButton(SwingConstants.WEST);
        forwardButton.addActionListener(new ScrollTabsForwardAction());
        backButton.addActionListener(new ScrollTabsBackwardAction());
    }

    /**
     * Scrolls one tab forward, unless the last tab already ends inside the viewport.
     */
    void scroll(int tabPlacement) {
        if (viewport.getViewRect().x + viewport.getWidth() < tabArea.getPreferredSize().width) {
            setLeadingTabIndex(leadingTabIndex + 1);
        }
    }

    /**
     * Scrolls one tab back, unless the first tab is already shown.
     */
    void scrollTabs(int tabPlacement) {
        if (leadingTabIndex > 0) {
            setLeadingTabIndex(leadingTabIndex - 1);
        }
    }

    private void setLeadingTabIndex(int index) {
        leadingTabIndex = index;
        viewport.setViewPosition(new Point(owner.rects[index].x, 0));
        owner.tabPane.revalidate();
        owner.tabPane.repaint();
    }
}
