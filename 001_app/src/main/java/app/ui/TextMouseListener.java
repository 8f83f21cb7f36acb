package app.ui;

import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the link clicked in a ScrollingTextBox, on a thread named by the link's address.
 */
class TextMouseListener extends MouseAdapter {
  private final ScrollingTextBox box;

  TextMouseListener(ScrollingTextBox box) {
    this.box = box;
  }

  /**
   * Finds the item under the pointer the way ScrollingTextBox.paint lays the line out. Clicks
   * beside the text or on anything but a link do nothing.
   */
  @Override
  public void mouseClicked(MouseEvent event) {
    int rowHeight = box.component.getFont().getSize() + box.metrics.getMaxDescent();
    int index = box.scrollPos + event.getY() / rowHeight;
    if (index < box.lines.size()) {
      TextLine line = (TextLine) box.lines.elementAt(index);
      FontMetrics metrics = box.component.getFontMetrics(line.isBold() ? box.boldFont : ScrollingTextBox.defaultFont);
      int left = 0;
      int n = 0;
      for (LabeledItem item : line.getItems()) {
        int right;
        if (item.hasIcon()) {
          left += (n > 0) ? 2 : 0;
          right = left + item.getIcon().getWidth(null) + 2;
        } else if (item.isSelected()) {
          right = left + metrics.stringWidth(item.getLabel()) + metrics.stringWidth(" ");
        } else {
          right = left + metrics.stringWidth(item.getLabel());
        }
        if (event.getX() >= left && event.getX() < right) {
          if (item.isSelected()) {
            // A split link carries the whole address as its display text.
            new Thread(box, item.getDisplayText()).start();
          }
          break;
        }
        left = right;
        n++;
      }
    }
  }
}
