/*
 * Lays out a closable tabbed pane's tabs in one horizontal, scrollable run and places its
 * children: the viewport showing the tab strip, the two arrow buttons and the tab content.
 * calculateTabRects, invoked through calculateLayoutInfo, fills the owner's rects, run fields and
 * tab-area preferred size; layoutContainer then reads rects[tabCount - 1] to decide whether the
 * tabs overflow. All layout state lives in the ClosableTabbedPaneUI owner, whose fields both
 * methods read and write.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

class CustomTabLayout extends BasicTabbedPaneUI.TabbedPaneLayout {
  private ClosableTabbedPaneUI owner;
  CustomTabLayout(ClosableTabbedPaneUI owner) {
    // TabbedPaneLayout is an inner class of BasicTabbedPaneUI, so its constructor must be bound to
    // an enclosing UI instance; passing owner ties the layout and the stored reference to the same
    // UI.
    owner.super();
    this.owner=owner;
  }
  /**
   * @return the maximum tab height for the given tab placement
   */
  @Override
  protected int preferredTabAreaHeight(int tabPlacement, int tabExtent) {
    // All tabs sit in one run, so the tab area is as tall as the tallest tab and tabExtent plays
    // no part.
    return owner.calculateMaxTabHeight(tabPlacement);
  }
  @Override
  protected int preferredTabAreaWidth(int tabPlacement,int tabExtent) {
    // The width reported is the widest single tab as the owner computes it, not the sum of all
    // tabs.
    return owner.calculateMaxTabWidth(tabPlacement);    
  }
  /**
   * Lays out the children of the tab pane
   */
  @Override
  public void layoutContainer(Container parent) {
    int tabPlacement = owner.tabPane.getTabPlacement();
    int tabCount = owner.tabPane.getTabCount();
    Insets insets = owner.tabPane.getInsets();
    int selectedIndex = owner.tabPane.getSelectedIndex();
    Component visComp = owner.getVisibleComponent();
    // Recomputes the tab rectangles before anything below reads them, so the overflow tests use
    // fresh positions.
    calculateLayoutInfo();
    Component cmp = null;
    // With no selection nothing is laid out: any shown component is cleared and the method
    // returns, so the later rects[tabCount - 1] reads only run when at least one tab exists.
    if (selectedIndex < 0) {
      if (visComp != null) {
        owner.setVisibleComponent(null);
      }
      return;
    } else {
      cmp = owner.tabPane.getComponentAt(selectedIndex);
    }
    boolean shouldChangeFocus = false;
    // Need to change visibility of the component
    if (cmp != null) {
      // Focus moves only if the outgoing component held it, so switching tabs does not pull focus
      // from elsewhere in the window.
      if (cmp != visComp && visComp != null) {
        if (SwingUtilities.findFocusOwner(visComp) != null) {
          shouldChangeFocus = true;
        }
      }
      owner.setVisibleComponent(cmp);
    }
    Insets contentInsets = owner.getContentBorderInsets(tabPlacement);
    Rectangle bounds = owner.tabPane.getBounds();
    int cmpCount = owner.tabPane.getComponentCount();
    if (cmpCount > 0) {
      int tabWidth = bounds.width - insets.left - insets.right;
      int tabHeight = owner.calculateTabAreaHeight(tabPlacement, owner.runCount, owner.maxTabHeight);      
      int compX = insets.left + contentInsets.left; 
      int compY = insets.top + tabHeight + contentInsets.top;
      
      int compW = bounds.width - insets.left - insets.right - contentInsets.left
          - contentInsets.right;
      int compH = bounds.height - insets.top - insets.bottom - tabHeight
          - contentInsets.top - contentInsets.bottom;
      
      for (int i = 0; i < cmpCount; i++) {
        
        Component child = owner.tabPane.getComponent(i);
        if (child instanceof OpaqueViewport) {
          JViewport vp = (JViewport) child;
          
          Rectangle viewRect = vp.getViewRect();
          int vpWidth = tabWidth;
          int vpHeight = tabHeight;
          // Right edge of the last tab, which is the full length of the tab strip.
          int cmpWidth = owner.rects[tabCount - 1].x + owner.rects[tabCount - 1].width;
          
          if (cmpWidth > tabWidth) {
            // Overflowing tabs leave 36 pixels for the arrows while keeping at least 36 for the
            // viewport. With tabWidth 300 and cmpWidth 400 this gives 264; scrolled to x 150 the
            // remaining 250 fits, so the viewport narrows to 250 and ends at the last tab.
            vpWidth = Math.max(tabWidth - 2 * 18, 2 * 18);
            if (cmpWidth - viewRect.x <= vpWidth) {
              vpWidth = cmpWidth - viewRect.x;
            }
          }
          // The viewport sits at the top-left inset and is exactly one tab area tall.
          child.setBounds(insets.left, insets.top, vpWidth, vpHeight);
          
        } else if (child instanceof ArrowBase) {
          ArrowBase scrollbutton = (ArrowBase) child;
          
          Dimension buttonSize = scrollbutton.getPreferredSize();
          int buttonX = 0;
          int buttonY = 0;
          int buttonHeight = buttonSize.height;
          int buttonWidth = buttonSize.width;
          boolean visible = false;
          int cmpWidth = owner.rects[tabCount - 1].x + owner.rects[tabCount - 1].width;
          if (cmpWidth > tabWidth) {
            int direction = (scrollbutton.isForward()) ? SwingConstants.EAST : SwingConstants.WEST;
            scrollbutton.setDirection(direction);
            visible = true;
            // The forward button sits at the right edge and the backward one just left of it; with
            // bounds.width 300, insets.left 2 and 16-pixel buttons they land at x 282 and 266.
            buttonX = (direction == SwingConstants.EAST) ? bounds.width - insets.left - buttonSize.width : bounds.width - insets.left - 2 * buttonSize.width;
            // For top placement the buttons align with the bottom of the tab area, otherwise with
            // the top inset.
            buttonY = (tabPlacement == SwingConstants.TOP) ? insets.top + tabHeight - buttonSize.height : insets.top;
          }
          // When all tabs fit, both buttons are hidden and keep their old bounds.
          child.setVisible(visible);
          if (visible) {
            child.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
          }
        } else {
          // Any other child is tab content and gets the area below the tab strip, inside the
          // content border insets.
          child.setBounds(compX, compY, compW, compH);
        }
      }
      // The pane takes the focus only when the new component cannot.
      if (shouldChangeFocus && !owner.requestFocusForVisibleComponent()) {
        owner.tabPane.requestFocus();
      }
    }
  }
  /**
   * Lays all tabs out in a single run and sizes the tab area to fit them.
   */
  @Override
  protected void calculateTabRects(int tabPlacement, int tabCount) {
    
    FontMetrics metrics = owner.getFontMetrics();
    Insets tabAreaInsets = owner.getTabAreaInsets(tabPlacement);
    // Tabs start 2 pixels left of the inset and each later tab overlaps its neighbour by 1 pixel:
    // inset 2 and a 50-pixel first tab give x 0, then x 49 for the second.
    int x = tabAreaInsets.left - 2;
    int y = tabAreaInsets.top;
    int totalWidth = 0;
    int totalHeight = 0;
    owner.maxTabHeight=owner.calculateMaxTabHeight(tabPlacement);
    owner.runCount = 0;
    owner.selectedRun = -1;
    // No tabs means no run and no selected run; returning here also leaves the tab area's
    // preferred size unchanged.
    if(tabCount == 0) return;
    owner.selectedRun = 0;
    owner.runCount = 1;
    // Run through tabs and lay them out in a single run
    Rectangle rect;
    for (int i = 0; i < tabCount; i++) {
      rect = owner.rects[i];
      if (i > 0) {
        rect.x = owner.rects[i - 1].x + owner.rects[i - 1].width-1;
      } else {
        owner.tabRuns[0] = 0;
        owner.maxTabWidth = 0;
        totalHeight += owner.maxTabHeight; 
        rect.x = x;
      }
      rect.width = owner.calculateTabWidth(tabPlacement, i, metrics);
      // After the loop this holds the right edge of the last tab, which becomes the scrollable
      // area's width.
      totalWidth = rect.x + rect.width;
      owner.maxTabWidth = Math.max(owner.maxTabWidth, rect.width);
      rect.y = y;
      rect.height = owner.maxTabHeight;      
    }
    // The preferred size sets the viewport's scrolling range: one tab height tall and as wide as
    // the whole strip.
    owner.tabScroller.tabArea.setPreferredSize(new Dimension(totalWidth,totalHeight));
  }
}
