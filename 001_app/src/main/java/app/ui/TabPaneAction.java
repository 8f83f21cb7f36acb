package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/**
 * Navigates the selected tab of the source pane using direction code 13.
 */
class TabPaneAction extends AbstractAction
{

  public void actionPerformed(ActionEvent event)
  {
    JTabbedPane tabs = (JTabbedPane) event.getSource();
    ClosableTabbedPaneUI ui = (ClosableTabbedPaneUI) tabs.getUI();
    ui.navigateSelectedTab(13);
  }
}
