package app.ui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;

import javax.swing.JLabel;

/**
 * Opens a link when the label is clicked
 */
class LinkMouseListener extends MouseAdapter {
  /// URL to jump to
  private String url;
  /// label showing clickable link
  private JLabel label;
  /// parent child window holding this link
  private ChildWindow window;

  LinkMouseListener(ChildWindow windowParent, JLabel linkLabel, String urlString) {
    super();
    window = windowParent;
    label = linkLabel;
    url = urlString;
  }

  @Override
  public void mouseEntered(MouseEvent event) {
    // Hover shows blue, leaving shows black, and pressing shows red, so the label acts as a link.
    label.setForeground(Color.blue);
  }

  @Override
  public void mouseExited(MouseEvent event) {
    label.setForeground(Color.black);
  }

  @Override
  public void mousePressed(MouseEvent event) {
    label.setForeground(Color.red);
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    // Release is delivered to the pressed label, so the link opens even if the pointer has moved
    // off it.
    try {
      NamedUrl namedUrl = new NamedUrl(url);
      window.linkHandler.openPage(namedUrl);
    } catch (MalformedURLException exc) {
      exc.printStackTrace();
    }
    // The color is reset even when the URL could not be parsed.
    label.setForeground(Color.black);
  }
}
