package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowStatsListener implements ActionListener {
    final MainMenuBar owner;
    ShowStatsListener(final MainMenuBar menuBar) { owner = menuBar; }
    public void actionPerformed(final ActionEvent evt) {
        owner.game.getChatRoom().requestStats();
    }
}
