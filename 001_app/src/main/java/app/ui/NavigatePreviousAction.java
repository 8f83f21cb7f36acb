package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Navigates the selected tab of the source pane to the previous tab.
 */
class NavigatePreviousAction extends AbstractAction
{

  public void actionPerformed(ActionEvent event)
  {
    JTabbedPane tabs = (JTabbedPane) event.getSource();
    ClosableTabbedPaneUI ui = (ClosableTabbedPaneUI) tabs.getUI();
    ui.navigateSelectedTab(SwingConstants.PREVIOUS);
  }
}
