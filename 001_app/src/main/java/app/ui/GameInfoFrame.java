package app.ui;

import java.awt.Image;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Window showing one game's information. Closing it only hides it, so it can be shown again.
 */
class GameInfoFrame extends JFrame {
  private final GameList owner;
  private final JTextArea infoArea;

  GameInfoFrame(GameList owner) {
    this.owner = owner;
    infoArea = new JTextArea(8, 30);
    infoArea.setEditable(false);
    getContentPane().add(infoArea);
    addWindowListener(new HideOnCloseAdapter(this));
  }

  /**
   * Lists the game's type, each option and the time limit, one a line.
   */
  void setPage(Page page) {
    StringBuilder builder = new StringBuilder(page.getTypeName());
    for (Object flagName : page.getFlagNames()) {
      builder.append("\n").append(flagName);
    }
    builder.append("\n").append(page.getTimeLimit()).append(" s");
    infoArea.setText(builder.toString());
  }

  /**
   * Sets the title and icon, then shows the window at its packed size.
   */
  void setTitle(String title, Image icon) {
    setTitle(title);
    setIconImage(icon);
    pack();
    setLocationRelativeTo(owner);
    setVisible(true);
  }

  /**
   * Hides the window and forgets the game shown.
   */
  void reset() {
    setVisible(false);
    setTitle("");
    infoArea.setText("");
  }
}
