package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/**
 * Scrolls the tabs of the source pane, or of the pane holding the source arrow button.
 */
class ScrollTabsForwardAction extends AbstractAction
{

  public void actionPerformed(ActionEvent event)
  {
    JTabbedPane tabs = null;
    Object source = event.getSource();
    if (source instanceof JTabbedPane)
    {
      tabs = (JTabbedPane) source;
    }
    else if (source instanceof ArrowBase)
    {
      tabs = (JTabbedPane) ((ArrowBase) source).getParent();
    }
    else
    {
      return;
    }
    ClosableTabbedPaneUI ui = (ClosableTabbedPaneUI) tabs.getUI();
    ui.tabScroller.scroll(tabs.getTabPlacement());
  }
}
