package app.ui;

import javax.swing.JButton;

/**
 * The replay button of one row of the Replay/Results table. Its name is the game it replays.
 */
class GameEntry extends JButton {
   final DataTable owner;

   GameEntry(DataTable owner, String name) {
      super("Replay");
      this.owner = owner;
      setName(name);
   }
}
