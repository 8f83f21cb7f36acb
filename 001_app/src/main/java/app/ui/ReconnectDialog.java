package app.ui;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.belmerex.util.Messages;

/**
 * Sets a 15 second count and makes up to 30 connect attempts. Cancel dismisses it with false.
 */
public class ReconnectDialog extends TimerDialog implements ActionListener, Runnable {
    private final Connection connection;
    private final GamePanel callback;
    private final JButton cancelButton;

    ReconnectDialog(Frame owner, Connection connection, GamePanel callback) {
        super(owner,Messages.get("RECONNECTING"),true);
        this.connection = connection;
        this.callback = callback;
        this.setSecondsLeft(15);
        this.setAutoClose(false);
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(this.cancelButton = new JButton(Messages.get("CANCEL")));
        this.add("South", buttonPanel);
        this.cancelButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.cancelButton) {
            this.dismiss(false);
        }

    }

    @Override
    public void run() {
        int attempt = 0;

        boolean connected;
        // Each attempt runs super.run() before connecting, and an IOException just moves on to the
        // next attempt. With a null connection all 30 rounds run and the result is false. Cancel
        // ends the attempts.
        for(connected = false; attempt < 30 && !connected && this.running; ++attempt) {
            this.running = true;
            super.run();

            try {
                if (this.connection != null) {
                    this.connection.connect();
                    connected = true;
                }
            } catch (IOException e) {
                connected = false;
            }
        }

        this.dismiss(connected);
    }

    @Override
    public void onAccepted() {
        // Hides itself and hands over to the callback's own reconnect, on the event thread: its
        // login dialog must not be laid out on this one while the login reply updates it.
        if (this.callback != null) {
            this.setVisible(false);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    callback.resumeSession();
                }
            });
        }

    }

    @Override
    public void onDeclined() {
        if (this.callback != null) {
            this.callback.setMode(GamePhase.QUITTING);
        }

    }
}
