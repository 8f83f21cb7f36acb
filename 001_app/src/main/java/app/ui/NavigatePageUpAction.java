package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

class NavigatePageUpAction extends AbstractAction {
  
  /**
   * The source must be a JTabbedPane using ClosableTabbedPaneUI. Top or bottom tabs move the
   * selection west, side tabs north.
   */
  public void actionPerformed(ActionEvent evnt){
    JTabbedPane pane = (JTabbedPane)evnt.getSource();

    ClosableTabbedPaneUI ui = (ClosableTabbedPaneUI)pane.getUI();

    int pos = pane.getTabPlacement();

    if (pos == JTabbedPane.TOP || pos == JTabbedPane.BOTTOM)
      ui.navigateSelectedTab(SwingConstants.WEST);
    else
      ui.navigateSelectedTab(SwingConstants.NORTH);
  }//end of actionPerformed method
}//end of NavigatePageUpAction class
