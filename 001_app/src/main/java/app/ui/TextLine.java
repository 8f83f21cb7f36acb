package app.ui;

import java.awt.Color;
import java.awt.Image;
import java.util.LinkedList;

/**
 * One wrapped line of a ScrollingTextBox: its words, links and images in order, with one colour
 * and weight for the whole line.
 */
class TextLine {
  private final LinkedList<LabeledItem> items = new LinkedList<LabeledItem>();
  private Color color;
  private boolean bold;

  void addText(String text) {
    items.add(new LabeledItem(this, text));
  }

  /**
   * A selected item is drawn as a link.
   */
  LabeledItem addLink(String text, boolean selected) {
    LabeledItem item = new LabeledItem(this, text, selected);
    items.add(item);
    return item;
  }

  void addImage(String name, Image image) {
    items.add(new LabeledItem(this, name, image));
  }

  LinkedList<LabeledItem> getItems() {
    return items;
  }

  boolean isEmpty() {
    return items.isEmpty();
  }

  /**
   * Null means the component's foreground colour.
   */
  Color getColor() {
    return color;
  }

  void setColor(Color color) {
    this.color = color;
  }

  boolean isBold() {
    return bold;
  }

  void setBold(boolean bold) {
    this.bold = bold;
  }

  /**
   * Appends the items' texts separated by single spaces; an image stands as its name.
   */
  void appendTo(StringBuilder builder) {
    for (int i = 0; i < items.size(); i++) {
      if (i > 0) {
        builder.append(' ');
      }
      builder.append(items.get(i));
    }
  }
}
