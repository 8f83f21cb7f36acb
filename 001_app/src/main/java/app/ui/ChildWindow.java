package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.belmerex.util.Messages;

/**
 * The private chat with one other player. Enter sends the typed line to that player alone.
 * Closing the window only hides it.
 */
public class ChildWindow extends JFrame implements Observer {
    final ChatPanel messageView;
    final PageOpener linkHandler;
    private final ConnectionBase connection;
    private final Address self;
    private final Address other;
    private final JTextField inputField;

    public ChildWindow(ConnectionBase connection, Address self, Address other, PageOpener linkHandler) {
        super(Messages.get("PRIVATE_CHAT") + ": " + other.getName());
        this.connection = connection;
        this.self = self;
        this.other = other;
        this.linkHandler = linkHandler;
        messageView = new ChatPanel(0, null, new Dimension(400, 200));
        inputField = new JTextField(30);
        inputField.addActionListener(new SendAction(this));
        JButton copyButton = new JButton(Messages.get("COPYTOCLIP"));
        copyButton.addActionListener(new CopyBoardAction(this));
        JButton clearButton = new JButton(Messages.get("CLEAR"));
        clearButton.addActionListener(new ClearViewListener(this));
        JPanel controlPanel = new JPanel();
        controlPanel.add(inputField);
        controlPanel.add(copyButton);
        controlPanel.add(clearButton);
        getContentPane().add("Center", messageView);
        getContentPane().add("South", controlPanel);
        // The other player's profile is linked only while the server has named a profile page.
        NamedUrl profilePage = NamedUrl.lookup("PROFILE_PAGE");
        if (profilePage != null) {
            JLabel linkLabel = new JLabel(other.getName());
            linkLabel.addMouseListener(new LinkMouseListener(this, linkLabel, profilePage.getUrlString() + other.getName()));
            getContentPane().add("North", linkLabel);
        }
        pack();
    }

    /**
     * Sends the typed line to the other player and shows it here; a blank line sends nothing.
     */
    void sendInput() {
        String text = inputField.getText().trim();
        if (text.length() > 0) {
            connection.sendPrivate(other.getName(), text);
            messageView.appendText(self.getName() + ": " + text + "\n");
            inputField.setText("");
        }
    }

    /**
     * Shows a message from the other player and brings the window up. Ignored messages are not
     * shown.
     */
    void addMessage(Message message) {
        if (!message.isIgnored()) {
            messageView.display(message.getText() + "\n", message.getAttribute(), message.getText());
            setVisible(true);
        }
    }

    /**
     * Follows the lobby's background colour (type 34).
     */
    public void update(Observable observable, Object value) {
        KeyValuePair pair = (KeyValuePair) value;
        if (pair.getKey() == 34) {
            getContentPane().setBackground((Color) pair.getFirst());
        }
    }
}
