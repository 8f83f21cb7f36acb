package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

// The NavigateUpAction class performs an action
//-------------------------------------------------------------
class NavigateUpAction extends AbstractAction {
  //-----------------------------------------------------------
  // Move the tab selection of the source tabbed pane
  //-----------------------------------------------------------
  public void actionPerformed(ActionEvent e) {
    JTabbedPane tabPane = (JTabbedPane) e.getSource();
    ClosableTabbedPaneUI tabbedPaneUI = (ClosableTabbedPaneUI) tabPane.getUI();
    // The source must be a JTabbedPane using ClosableTabbedPaneUI, or the casts throw
    // ClassCastException.
    tabbedPaneUI.navigateSelectedTab(SwingConstants.NORTH);
  }
}
