package app.ui;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel populated with a group of combo boxes
 */
class ComboBoxPanel extends JPanel {
  /// toolbar that contains this panel
  final ReplayToolbar toolbar;

  ComboBoxPanel(ReplayToolbar replayToolbar, String title, JComboBox left, JComboBox middle, JComboBox right) {
    super(new BorderLayout());
    toolbar = replayToolbar;
    // north region is label
    add("North", new JLabel(title));

    // center holds the combo boxes
    JPanel boxPanel = new JPanel();
    boxPanel.add(left);
    boxPanel.add(middle);
    boxPanel.add(right);
    add("Center", boxPanel);
  }
}
