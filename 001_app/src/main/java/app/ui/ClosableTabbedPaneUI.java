package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

/**
 * Tab pane UI that lays all tabs out in one row, scrolled by two arrow buttons, and draws a close
 * icon and a detach badge on every tab that is not locked. A click on the close icon goes to the
 * pane's tab click listeners and a click on the badge to its tab press listeners. The tab row is
 * kept in this class's own fields, which CustomTabLayout fills.
 */
public class ClosableTabbedPaneUI extends BasicTabbedPaneUI implements MouseListener {
    /** Space around the two tab icons. */
    private static final int ICON_GAP = 3;

    JTabbedPane tabPane;
    Rectangle[] rects = new Rectangle[0];
    int[] tabRuns = new int[1];
    int runCount;
    int selectedRun;
    int maxTabHeight;
    int maxTabWidth;
    /** One view per tab, null for a plain title; null while no title is HTML. */
    Vector htmlViews;
    TabScroller tabScroller;
    private final HashSet lockedTabs = new HashSet();
    private Icon closeIcon;
    private Icon detachIcon;

    public void installUI(JComponent c) {
        tabPane = (JTabbedPane) c;
        super.installUI(c);
    }

    protected LayoutManager createLayoutManager() {
        return new CustomTabLayout(this);
    }

    protected void installComponents() {
        super.installComponents();
        tabScroller = new TabScroller(this);
        tabPane.add(tabScroller.viewport);
        tabPane.add(tabScroller.forwardButton);
        tabPane.add(tabScroller.backButton);
    }

    protected void installListeners() {
        super.installListeners();
        tabPane.addContainerListener(new TabViewListener(this));
        tabPane.addMouseListener(this);
    }

    /**
     * The navigation and scroll keys run this package's actions; the other keys keep the basic
     * ones.
     */
    protected void installKeyboardActions() {
        super.installKeyboardActions();
        ActionMap map = new ActionMapUIResource();
        map.put("navigateNext", new NavigateNextAction());
        map.put("navigatePrevious", new NavigatePreviousAction());
        map.put("navigateRight", new NavigateRightAction());
        map.put("navigateLeft", new NavigateLeftAction());
        map.put("navigateUp", new NavigateUpAction());
        map.put("navigateDown", new NavigateDownAction());
        map.put("navigatePageUp", new NavigatePageUpAction());
        map.put("requestFocusForVisibleComponent", new RequestFocusForVisibleAction());
        map.put("scrollTabsForwardAction", new ScrollTabsForwardAction());
        map.put("scrollTabsBackwardAction", new ScrollTabsBackwardAction());
        map.setParent(SwingUtilities.getUIActionMap(tabPane));
        SwingUtilities.replaceUIActionMap(tabPane, map);
    }

    protected JButton createScrollButton(int direction) {
        return new ArrowBase(this, direction);
    }

    /**
     * Only the content border is painted here; the tab row paints itself in its viewport.
     */
    public void paint(Graphics g, JComponent c) {
        // A tab added or removed since the last layout is laid out first, as the basic UI does.
        if (!tabPane.isValid()) {
            tabPane.validate();
        }
        paintContentBorder(g, tabPane.getTabPlacement(), tabPane.getSelectedIndex());
    }

    /**
     * Paints the tabs in the coordinates of the tab row, the selected one last, and the two icons
     * on each tab that is not locked.
     */
    protected void paintTabArea(Graphics g, int tabPlacement, int selectedIndex) {
        Rectangle iconRect = new Rectangle();
        Rectangle textRect = new Rectangle();
        int tabCount = Math.min(tabPane.getTabCount(), rects.length);
        for (int i = 0; i < tabCount; i++) {
            if (i != selectedIndex) {
                paintTab(g, tabPlacement, rects, i, iconRect, textRect);
            }
        }
        if (selectedIndex >= 0 && selectedIndex < tabCount) {
            paintTab(g, tabPlacement, rects, selectedIndex, iconRect, textRect);
        }
        for (int i = 0; i < tabCount; i++) {
            if (hasIcons(i)) {
                closeIcon.paintIcon(tabPane, g, getCloseX(rects[i]), getIconY(rects[i], closeIcon));
                detachIcon.paintIcon(tabPane, g, getDetachX(rects[i]), getIconY(rects[i], detachIcon));
            }
        }
    }

    /**
     * Tabs with icons are wider by the icons and their gaps.
     */
    protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
        int width = super.calculateTabWidth(tabPlacement, tabIndex, metrics);
        if (hasIcons(tabIndex)) {
            width += getIconsWidth();
        }
        return width;
    }

    /**
     * Keeps the title of a tab with icons clear of them.
     */
    protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected) {
        int shift = super.getTabLabelShiftX(tabPlacement, tabIndex, isSelected);
        if (hasIcons(tabIndex)) {
            shift -= getIconsWidth() / 2;
        }
        return shift;
    }

    protected View getTextViewForTab(int tabIndex) {
        if (htmlViews != null && tabIndex < htmlViews.size()) {
            return (View) htmlViews.elementAt(tabIndex);
        }
        return null;
    }

    /**
     * Builds the view list for all tabs at once.
     */
    Vector createHtmlViews() {
        Vector views = new Vector();
        for (int i = 0; i < tabPane.getTabCount(); i++) {
            String title = tabPane.getTitleAt(i);
            if (BasicHTML.isHTMLString(title)) {
                views.addElement(BasicHTML.createHTMLView(tabPane, title));
            } else {
                views.addElement(null);
            }
        }
        return views;
    }

    /**
     * The tab bounds in the pane's coordinates, taking the row's scroll position into account.
     */
    protected Rectangle getTabBounds(int tabIndex, Rectangle dest) {
        dest.setBounds(rects[tabIndex]);
        dest.x += tabScroller.viewport.getX() - tabScroller.viewport.getViewPosition().x;
        dest.y += tabScroller.viewport.getY() - tabScroller.viewport.getViewPosition().y;
        return dest;
    }

    public int tabForCoordinate(JTabbedPane pane, int x, int y) {
        Rectangle bounds = new Rectangle();
        int tabCount = Math.min(tabPane.getTabCount(), rects.length);
        if (tabScroller.viewport.getBounds().contains(x, y)) {
            for (int i = 0; i < tabCount; i++) {
                if (getTabBounds(i, bounds).contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the run count and tab height of this UI's own layout, whatever the caller passes, as
     * the basic UI's copies of them stay unset.
     */
    protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
        return super.calculateTabAreaHeight(tabPlacement, runCount, this.maxTabHeight);
    }

    /**
     * Makes this UI's rectangle list hold one rectangle a tab, keeping the existing ones. The
     * basic UI's list is sized too, as its own look-ups still walk it.
     */
    protected void assureRectsCreated(int tabCount) {
        super.assureRectsCreated(tabCount);
        if (rects.length != tabCount) {
            Rectangle[] newRects = new Rectangle[tabCount];
            System.arraycopy(rects, 0, newRects, 0, Math.min(rects.length, tabCount));
            for (int i = rects.length; i < tabCount; i++) {
                newRects[i] = new Rectangle();
            }
            rects = newRects;
        }
    }

    protected int calculateMaxTabHeight(int tabPlacement) {
        return super.calculateMaxTabHeight(tabPlacement);
    }

    protected int calculateMaxTabWidth(int tabPlacement) {
        return super.calculateMaxTabWidth(tabPlacement);
    }

    protected FontMetrics getFontMetrics() {
        return super.getFontMetrics();
    }

    protected Insets getTabAreaInsets(int tabPlacement) {
        return super.getTabAreaInsets(tabPlacement);
    }

    protected Insets getContentBorderInsets(int tabPlacement) {
        return super.getContentBorderInsets(tabPlacement);
    }

    protected Component getVisibleComponent() {
        return super.getVisibleComponent();
    }

    protected void setVisibleComponent(Component component) {
        super.setVisibleComponent(component);
    }

    protected void navigateSelectedTab(int direction) {
        super.navigateSelectedTab(direction);
    }

    /**
     * Gives the focus to the shown tab component if it can take it.
     */
    boolean requestFocusForVisibleComponent() {
        Component visible = getVisibleComponent();
        if (visible != null && visible.isFocusable()) {
            visible.requestFocus();
            return true;
        }
        return false;
    }

    void setBackgroundColor(Color color) {
        tabScroller.viewport.setBackground(color);
        tabScroller.tabArea.setBackground(color);
    }

    /**
     * The tab of this component gets no icons, so it can be neither closed nor detached.
     */
    void lockTab(Component component) {
        lockedTabs.add(component);
    }

    void setCloseIcon(Icon icon) {
        closeIcon = icon;
    }

    void setDetachIcon(Icon icon) {
        detachIcon = icon;
    }

    public void mouseClicked(MouseEvent e) {
        int index = tabForCoordinate(tabPane, e.getX(), e.getY());
        if (hasIcons(index)) {
            Rectangle bounds = getTabBounds(index, new Rectangle());
            Rectangle close = new Rectangle(getCloseX(bounds), getIconY(bounds, closeIcon), closeIcon.getIconWidth(), closeIcon.getIconHeight());
            Rectangle detach = new Rectangle(getDetachX(bounds), getIconY(bounds, detachIcon), detachIcon.getIconWidth(), detachIcon.getIconHeight());
            if (close.contains(e.getPoint())) {
                ((DetachableTabbedPane) tabPane).fireTabClicked(e, index);
            } else if (detach.contains(e.getPoint())) {
                ((DetachableTabbedPane) tabPane).fireTabPressed(e, index);
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        ((DetachableTabbedPane) tabPane).fireTabReleased(e, tabForCoordinate(tabPane, e.getX(), e.getY()));
    }

    public void mouseExited(MouseEvent e) {
        ((DetachableTabbedPane) tabPane).fireTabExited(e);
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    private boolean hasIcons(int tabIndex) {
        return tabIndex >= 0 && closeIcon != null && detachIcon != null
                && !lockedTabs.contains(tabPane.getComponentAt(tabIndex));
    }

    private int getIconsWidth() {
        return closeIcon.getIconWidth() + detachIcon.getIconWidth() + 3 * ICON_GAP;
    }

    private int getCloseX(Rectangle tab) {
        return tab.x + tab.width - ICON_GAP - closeIcon.getIconWidth();
    }

    private int getDetachX(Rectangle tab) {
        return getCloseX(tab) - ICON_GAP - detachIcon.getIconWidth();
    }

    private int getIconY(Rectangle tab, Icon icon) {
        return tab.y + (tab.height - icon.getIconHeight()) / 2;
    }
}
