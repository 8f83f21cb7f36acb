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

  /**
   * A word is kept with the blank that follows it, which ScrollingTextBox counts in the line's
   * width and draws as part of the word.
   */
  void addText(String text) {
    items.add(new LabeledItem(this, text + " "));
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
   * Appends the items' texts as the line shows them, words, links and images (as their names)
   * separated by single blanks, without the blank after the last.
   */
  void appendTo(StringBuilder builder) {
    int start = builder.length();
    for (LabeledItem item : items) {
      if (builder.length() > start && builder.charAt(builder.length() - 1) != ' ') {
        builder.append(' ');
      }
      builder.append(item);
    }
    if (builder.length() > start && builder.charAt(builder.length() - 1) == ' ') {
      builder.setLength(builder.length() - 1);
    }
  }
}
