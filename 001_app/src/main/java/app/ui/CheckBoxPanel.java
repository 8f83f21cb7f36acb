package app.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel populated with a group of check boxes
 */
class CheckBoxPanel extends JPanel {
  /// toolbar that contains this panel
  final ReplayToolbar toolbar;

  CheckBoxPanel(ReplayToolbar replayToolbar, String title, JCheckBox[] checkBoxes) {
    super(new BorderLayout());
    toolbar = replayToolbar;
    // north region is label
    add("North", new JLabel(title));

    // center is grid of check boxes
    JPanel boxPanel = new JPanel(new GridLayout(checkBoxes.length, 1));
    for (JCheckBox checkBox : checkBoxes) {
      boxPanel.add(checkBox);
    }
    add("Center", boxPanel);
  }
}
