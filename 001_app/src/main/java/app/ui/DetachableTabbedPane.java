/*
 * Tabbed pane with a fixed scroll layout and a custom tab UI that can lock tabs and detach a tab
 * into its own frame. Detaching removes the tab, keyed by its old index in detachedFrames, and
 * hands its saved title, icon, tooltip and border to the frame's window listener. Mouse events
 * from the UI arrive through the fire methods, which record the hovered tab index before notifying
 * the listeners of that kind.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.TabbedPaneUI;

public class DetachableTabbedPane extends JTabbedPane {
    /**
     * Maps the index a tab had when detached to the frame now holding it.
     */
    final HashMap detachedFrames;
    private final ClosableTabbedPaneUI tabUi;
    /**
     * Holds -1 whenever the mouse has left the tabs, as set by fireTabExited.
     */
    private int mouseTabIndex = -1;
    public DetachableTabbedPane(boolean useAltUI) {
        // The super calls are needed here because the overrides of setTabLayoutPolicy and setUI
        // below ignore every call.
        super.setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
        detachedFrames = new HashMap();
        if (useAltUI) {
            tabUi = new AltTabbedPaneUi();
        } else {
            tabUi = new ClosableTabbedPaneUI();
        }
        super.setUI(tabUi);
    }

    public void setBackground(Color color) {
        super.setBackground(color);
        // The colour also goes to the tab UI and to the selected tab, so the current tab matches
        // the pane.
        tabUi.setBackgroundColor(color);
        int selectedIndex = getSelectedIndex();
        if (selectedIndex >= 0) {
            setBackgroundAt(selectedIndex, color);
        }
    }

    public int getMouseTabIndex() { return mouseTabIndex; }
    public void addTabLocked(final String title, Component component, boolean lock) {
        // The component is locked in the UI before the tab is added.
        if (lock) tabUi.lockTab(component);
        super.addTab(title, component);
    }

    /**
     * These overrides do nothing, so callers cannot change the layout, placement or UI after
     * construction.
     */
    public void setTabLayoutPolicy(int policy) { }
    public void setTabPlacement(int placement) { }
    public void setUI(final TabbedPaneUI ui) { }

    public void setCloseIcon(Icon icon) { tabUi.setCloseIcon(icon); }
    public void setDetachIcon(Icon icon) { tabUi.setDetachIcon(icon); }
    public JFrame detachSelectedTab() { return detachTab(getSelectedIndex()); }

    public JFrame detachTab(int tabIndex) {
        // An index outside the tab range returns null and detaches nothing.
        if (tabIndex < 0 || tabIndex >= getTabCount()) return null;
        final JFrame frame = new JFrame();
        Window mainWindow = SwingUtilities.windowForComponent(this);
        final int pos = tabIndex;
        detachedFrames.put(pos, frame);
        JComponent panel = (JComponent)getComponentAt(pos);
        // Icon, title, tooltip and border are read before removeTabAt, because they can no longer
        // be reached by index once the tab is gone.
        Icon icon = getIconAt(pos);
        String title = getTitleAt(pos);
        String toolTip = getToolTipTextAt(pos);
        Border border = panel.getBorder();
        removeTabAt(tabIndex);
        // Fixing the preferred size to the current size makes pack keep the panel's on-screen
        // size.
        panel.setPreferredSize(panel.getSize());
        frame.setTitle(title);
        frame.getContentPane().add(panel);
        frame.setLocation(mainWindow.getLocation());
        frame.pack();
        frame.addWindowListener(new TabRestoreListener(this, frame, pos, title, icon, panel, toolTip, border));
        frame.addWindowFocusListener(new WindowFocusHandler(this, frame));
        frame.setVisible(true);
        frame.toFront();
        return frame;
    }

    public synchronized void addTabClickListener(final TabClickListener listener) {
        listenerList.add(TabClickListener.class, listener);
    }
    public synchronized void addTabPressListener(final TabPressListener listener) {
        listenerList.add(TabPressListener.class, listener);
    }

    public void fireTabClicked(final MouseEvent evt, int tabIndex) {
        // The index is stored before the listeners run, so they can read it through
        // getMouseTabIndex.
        mouseTabIndex = tabIndex;
        TabClickListener[] listeners = this.getListeners(TabClickListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].mouseAction(evt);
        }
    }
    public void fireTabPressed(final MouseEvent evt, int tabIndex) {
        mouseTabIndex = tabIndex;
        TabPressListener[] listeners = this.getListeners(TabPressListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onMouse(evt);
        }
    }
    public void fireTabReleased(final MouseEvent evt, int tabIndex) {
        mouseTabIndex = tabIndex;
        TabReleaseListener[] listeners = this.getListeners(TabReleaseListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].mouseAction(evt);
        }
    }
    public void fireTabExited(final MouseEvent evt) {
        mouseTabIndex = -1;
        TabExitListener[] listeners = this.getListeners(TabExitListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onMouse(evt);
        }
    }
}
