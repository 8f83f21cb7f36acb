package app.ui;

import java.awt.Image;

import com.belmerex.util.StringUtil;

//**********************************************************************
// Named object stored in a list
//**********************************************************************
public class LabeledItem {
  String label; ///< text shown on screen
  private Image icon; ///< associated icon
  private boolean selected; ///< is the icon selected?
  private String customText; ///< custom text for rendering
  
  //-----------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------
  LabeledItem(TextLine table, String s) {
    this(table, s, null, false);
  }

  //-----------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------
  LabeledItem(TextLine table, String s, boolean isSelected) {
    this(table, s, null, isSelected);
  }

  //-----------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------
  LabeledItem(TextLine table, String s, Image img) {
    this(table, s, img, false);
  }

  //-----------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------
  private LabeledItem(TextLine table, String s, Image img, boolean isSelected) {
    // The custom text starts null, so the display text falls back to the label.
    label = s;
    icon = img;
    selected = isSelected;
    customText = null;
  }

  //-----------------------------------------------------------
  // Does the item have an icon?
  //-----------------------------------------------------------
  public boolean hasIcon() {
    if (icon != null) {
      return true;
    }

    return false;
  }

  //-----------------------------------------------------------
  // Is the item selected?
  //-----------------------------------------------------------
  public boolean isSelected() {
    return selected;
  }

  //-----------------------------------------------------------
  // Get the label text
  //-----------------------------------------------------------
  public String getLabel() {
    return label;
  }

  //-----------------------------------------------------------
  // Get the icon
  //-----------------------------------------------------------
  public Image getIcon() {
    return icon;
  }

  //-----------------------------------------------------------
  // Return the display string shown in a selected region
  //-----------------------------------------------------------
  public String getDisplayText() {
    // The custom text replaces the label only when StringUtil.isEmpty does not report it empty.
    return (StringUtil.isEmpty(customText)) ? label : customText;
  }

  //-----------------------------------------------------------
  // Set the custom text string in a label
  //-----------------------------------------------------------
  public void setCustomText(String newText) {
		// Passing null or an empty string restores the label as the display text.
		customText = newText;
  }

  //-----------------------------------------------------------
  // Return the string formed by this element
  //-----------------------------------------------------------
  @Override
  public String toString() {
    // Selected items show the display text; unselected items show only the label, never the custom
    // text.
    String value = "";
    // Return the label as the string
    if (isSelected()) {
      value = getDisplayText();
    } else if (!StringUtil.isEmpty(label)) {
      value = label;
    }

    // The result is never null: a null or empty label yields an empty string.
    return (value == null) ? "" : value;
  }
}
