package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

class TabPlacementAction extends AbstractAction {
  
  /**
   * The source must be a JTabbedPane using GameTabUI. Top or bottom tabs scroll west, side tabs
   * scroll north.
   */
  public void actionPerformed(ActionEvent evnt){
    JTabbedPane pane = (JTabbedPane)evnt.getSource();

    GameTabUI ui = (GameTabUI)pane.getUI();

    int pos = pane.getTabPlacement();

    if (pos == JTabbedPane.TOP || pos == JTabbedPane.BOTTOM)
      GameTabUI.scrollHorizontal(ui, SwingConstants.WEST);
    else
      GameTabUI.scrollVertical(ui, SwingConstants.NORTH);
  }//end of actionPerformed method
}//end of TabPlacementAction class
