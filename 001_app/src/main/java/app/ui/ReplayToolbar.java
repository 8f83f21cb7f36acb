package app.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Play and Stop controls above the Replay/Results table. Clicking one switches to it: while
 * playing only Stop is enabled, while stopped only Play.
 */
class ReplayToolbar extends JPanel implements ActionListener {
  /// table the toolbar controls
  final DataTable table;
  final JLabel playButton;
  final JLabel stopButton;

  ReplayToolbar(DataTable table) {
    super(new FlowLayout(FlowLayout.LEFT));
    this.table = table;
    playButton = new JLabel("Play");
    stopButton = new JLabel("Stop");
    playButton.addMouseListener(new BoardMouseAdapter(this));
    stopButton.addMouseListener(new ButtonMouseAdapter(this));
    stopButton.setEnabled(false);
    add(playButton);
    add(stopButton);
  }

  public void actionPerformed(ActionEvent evt) {
    // A click on a disabled control changes nothing.
    if (((JLabel)evt.getSource()).isEnabled()) {
      boolean playing = evt.getSource() == playButton;
      playButton.setEnabled(!playing);
      stopButton.setEnabled(playing);
    }
  }
}
