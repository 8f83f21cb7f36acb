package app.ui;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

// The TabViewListener class checks for HTML tab titles
//-------------------------------------------------------------
class TabViewListener implements ContainerListener {
  /**
   * UI whose htmlViews list this listener keeps index-aligned with the tabs: one entry per tab,
   * null where the title is not HTML.
   */
  private ClosableTabbedPaneUI tabUI;

  //-----------------------------------------------------------
  // Construct a new tab changed event handler
  //-----------------------------------------------------------
  TabViewListener(ClosableTabbedPaneUI ui) {
    tabUI = ui;
  }

  //-----------------------------------------------------------
  // Called when a tab is added to the list
  //-----------------------------------------------------------
  public void componentAdded(ContainerEvent evt) {
    JTabbedPane tabPane = (JTabbedPane) evt.getContainer();

    // Ignore UI resource children
    Component component;
    // UIResource children belong to the look and feel, not the tab list, so they must not shift
    // view indices.
    if ((component = evt.getChild()) instanceof UIResource) {
      return;
    }

    // Find the index of the tab
    int tabIndex = tabPane.indexOfComponent(component);
    String title = tabPane.getTitleAt(tabIndex);
    if (BasicHTML.isHTMLString(title)) {
      if (tabUI.htmlViews == null) {
        // The first HTML title builds the whole list through createHtmlViews rather than inserting
        // a single entry.
        tabUI.htmlViews = tabUI.createHtmlViews();
      } else {
        // Add a view at this index
        View v = BasicHTML.createHTMLView(tabPane, title);
        tabUI.htmlViews.insertElementAt(v, tabIndex);
      }
    } else {
      // Plain titles still take a null slot once the list exists, keeping later entries at their
      // tab index.
      if (tabUI.htmlViews != null) {
        // Add a null element here
        tabUI.htmlViews.insertElementAt(null, tabIndex);
      }
    }
  }

  //-----------------------------------------------------------
  // Called when a tab is removed from the list
  //-----------------------------------------------------------
  public void componentRemoved(ContainerEvent evt) {
    JTabbedPane tabPane = (JTabbedPane) evt.getContainer();
    // Ignore UI resource children
    if (evt.getChild() instanceof UIResource) {
      return;
    }

    // The child is already gone from the pane here, so its index is read from the client property
    // rather than looked up.
    Integer indexToRemove = (Integer) tabPane.getClientProperty("__index_to_remove__");
    if (indexToRemove != null) {
      int i = indexToRemove;
      if (tabUI.htmlViews != null) {
        if (tabUI.htmlViews.size() >= i) tabUI.htmlViews.removeElementAt(i);
      }
    }
  }
}
