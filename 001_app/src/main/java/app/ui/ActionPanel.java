/*
 * Builds the game window's controls once in the constructor and routes the user's actions to the
 * GamePanel's game controller and board view. Chat text, draw, break and resign go out through the
 * controller, while the buy button and the three display boxes act on the board. Balance changes,
 * chat lines, turn changes and watcher updates may arrive from other threads and hand their screen
 * changes to the event thread with invokeLater. setPlayerNames creates the per-player arrays, so
 * it must run before any balance is read, changed or shown. Until setSetup runs, money stays
 * hidden and buying stays off.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.belmerex.util.LocaleListener;
import com.belmerex.util.Messages;

/**
 * The window beside the board during a setup, a game or a watched game: the players (with their
 * money in economy games), the game chat and its watchers, the draw, break, resign and buy
 * buttons, three display choices, and while setting up the setup controls.
 */
public class ActionPanel extends JFrame implements ByteStringCallback, LocaleListener, ActionListener, ItemListener {
    /**
     * The game this window belongs to; every action and display choice is forwarded to its
     * controller or its board view.
     */
    final GamePanel client;
    final JTextField inputField;
    /**
     * Each nonempty line sent from the input field is added here; clear empties it.
     */
    final CommandHistory history;
    /**
     * Watchers of the game, one name per row, added and removed through onByteString; an AWT List
     * with 8 visible rows.
     */
    final List userList;
    final JCheckBox showMovesBox;
    final JCheckBox highlightPiecesBox;
    final JCheckBox showPiecesBox;
    private final String title;
    private final String username;
    private final JTextArea chatArea;
    private final JPanel playersPanel;
    private final JButton drawButton;
    private final JButton breakButton;
    private final JButton resignButton;
    private final JButton buyButton;
    private final JLabel setupNameLabel;
    private final JTextField setupNameField;
    private final SetupPanel setupPanel;
    private final JPanel setupArea;
    /**
     * Components whose background setColors replaces; the chat area, watcher list and input field
     * are not among them, so they keep their own colours.
     */
    private final Vector themedComponents;
    private final SimpleDateFormat timeFormat;
    private JLabel[] playerLabels;
    private String[] playerNames;
    /**
     * Money per player, indexed like playerNames; it restarts at zero whenever setPlayerNames
     * runs.
     */
    private int[] balances;
    /**
     * Null until setSetup; while null, balances are not shown and setBuyEnabled keeps the buy
     * button disabled.
     */
    private SetupText rules;
    /**
     * When true, append prefixes each chat line with the HH:mm time.
     */
    private boolean timesVisible;

    ActionPanel(GamePanel game, String title, String username) {
        // The title joins the given title and the username, e.g. "Game - bob"; applyLocale later
        // replaces the first part with the localized window name.
        super(title + " - " + username);
        this.client = game;
        this.title = title;
        this.username = username;
        history = new CommandHistory();
        timeFormat = new SimpleDateFormat("HH:mm");
        themedComponents = new Vector();

        // Zero rows and one column: one row per player label, however many names setPlayerNames
        // gets.
        playersPanel = new JPanel(new GridLayout(0, 1));

        chatArea = new JTextArea(12, 40);
        chatArea.setEditable(false);
        chatArea.setLineWrap(true);
        chatArea.setWrapStyleWord(true);
        userList = new List(8);
        inputField = new JTextField();
        inputField.addKeyListener(new HotkeyAdapter(this));
        // Enter in the field fires actionPerformed, which sends the text.
        inputField.addActionListener(this);
        JPanel chatPanel = new JPanel(new BorderLayout(5, 5));
        chatPanel.add(BorderLayout.CENTER, new JScrollPane(chatArea));
        chatPanel.add(BorderLayout.EAST, userList);
        chatPanel.add(BorderLayout.SOUTH, inputField);

        drawButton = new JButton(Messages.getString("DRAW_REQUEST"));
        breakButton = new JButton(Messages.getString("BREAK_REQUEST"));
        resignButton = new JButton(Messages.getString("RESIGN"));
        buyButton = new JButton(Messages.getString("BUY"));
        // Buying starts off; only setBuyEnabled in an economy game turns it on, and clearPurchase
        // and clear turn it off again.
        buyButton.setEnabled(false);
        drawButton.addActionListener(this);
        breakButton.addActionListener(this);
        resignButton.addActionListener(this);
        buyButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(drawButton);
        buttonPanel.add(breakButton);
        buttonPanel.add(resignButton);
        buttonPanel.add(buyButton);

        // The board starts with move arrows and pieces shown and without piece outlines.
        showMovesBox = new JCheckBox(Messages.getString("SHOW_MOVES"), true);
        highlightPiecesBox = new JCheckBox(Messages.getString("HIGHLIGHT_PIECES"), false);
        showPiecesBox = new JCheckBox(Messages.getString("SHOW_PIECES"), true);
        // Each box gets two listeners: its own listener object here and this panel below, whose
        // itemStateChanged updates the board.
        showMovesBox.addItemListener(new ShowMovesListener(this));
        highlightPiecesBox.addItemListener(new HighlightPiecesListener(this));
        showPiecesBox.addItemListener(new ShowPiecesListener(this));
        showMovesBox.addItemListener(this);
        highlightPiecesBox.addItemListener(this);
        showPiecesBox.addItemListener(this);
        JPanel flagPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        flagPanel.add(showMovesBox);
        flagPanel.add(highlightPiecesBox);
        flagPanel.add(showPiecesBox);

        setupNameLabel = new JLabel(Messages.getString("SETUP_NAME"));
        setupNameField = new JTextField(15);
        JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        namePanel.add(setupNameLabel);
        namePanel.add(setupNameField);
        setupPanel = new SetupPanel(game, this);
        setupArea = new JPanel(new BorderLayout());
        setupArea.add(BorderLayout.NORTH, namePanel);
        setupArea.add(BorderLayout.CENTER, setupPanel);
        // Hidden until a setup starts; setTwoPlayerSetup and refreshState show it.
        setupArea.setVisible(false);

        JPanel controls = new JPanel(new BorderLayout());
        controls.add(BorderLayout.NORTH, buttonPanel);
        controls.add(BorderLayout.CENTER, flagPanel);
        controls.add(BorderLayout.SOUTH, setupArea);

        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(BorderLayout.NORTH, playersPanel);
        getContentPane().add(BorderLayout.CENTER, chatPanel);
        getContentPane().add(BorderLayout.SOUTH, controls);

        themedComponents.addElement(playersPanel);
        themedComponents.addElement(chatPanel);
        themedComponents.addElement(buttonPanel);
        themedComponents.addElement(flagPanel);
        themedComponents.addElement(namePanel);
        themedComponents.addElement(setupArea);
        themedComponents.addElement(controls);
        themedComponents.addElement(showMovesBox);
        themedComponents.addElement(highlightPiecesBox);
        themedComponents.addElement(showPiecesBox);
        // The content pane is listed too, so the gaps of its BorderLayout take the new background
        // as well.
        themedComponents.addElement(getContentPane());
    }

    public void setColors(Color background, Color foreground) {
        for (int i = 0; i < themedComponents.size(); i++) {
            ((Component) themedComponents.elementAt(i)).setBackground(background);
        }
        // Only the setup panel receives the foreground; the other components keep their text
        // colour.
        setupPanel.applyColors(background, foreground);
    }

    public void applyLocale(Locale locale) {
        // The title uses the localized window name instead of the title given to the constructor;
        // the stored title still names the yes/no dialogs.
        setTitle(Messages.getString("WS_GAME_CHAT_WINDOW") + " - " + username);
        drawButton.setText(Messages.getString("DRAW_REQUEST"));
        breakButton.setText(Messages.getString("BREAK_REQUEST"));
        resignButton.setText(Messages.getString("RESIGN"));
        buyButton.setText(Messages.getString("BUY"));
        showMovesBox.setText(Messages.getString("SHOW_MOVES"));
        highlightPiecesBox.setText(Messages.getString("HIGHLIGHT_PIECES"));
        showPiecesBox.setText(Messages.getString("SHOW_PIECES"));
        setupNameLabel.setText(Messages.getString("SETUP_NAME"));
        setupPanel.applyLocale(locale);
    }

    /**
     * Colour of the numbers drawn on the pieces: that of the chat text.
     */
    Color getTextColor() {
        return chatArea.getForeground();
    }

    /**
     * Colour behind the numbers drawn on the pieces: that behind the chat text.
     */
    Color getFillColor() {
        return chatArea.getBackground();
    }

    // ---------------------------------------------------------------- players

    /**
     * seat is this player's index, -1 when watching; a setup's Load replaces that seat's pieces.
     */
    void setPlayerNames(String[] names, byte seat) {
        // The arrays are replaced, not resized, so every balance restarts at zero and the old
        // labels are removed from the panel.
        playerNames = names;
        balances = new int[names.length];
        playerLabels = new JLabel[names.length];
        playersPanel.removeAll();
        for (int i = 0; i < names.length; i++) {
            playerLabels[i] = new JLabel();
            // The first player is drawn red, every other player in Geometry.sideColor.
            playerLabels[i].setForeground(0 == i ? Color.red : Geometry.sideColor);
            playersPanel.add(playerLabels[i]);
        }
        // The labels are filled at once here, not through invokeLater as adjustBalance does.
        showBalances();
        setupPanel.setSelectedSlot(seat);
    }

    /**
     * The rules of the game; in an economy game each player's money is shown and pieces can be
     * bought.
     */
    void setSetup(SetupText rules) {
        this.rules = rules;
        // rules must not be null; without an economy the button is hidden entirely, not just
        // disabled.
        buyButton.setVisible(rules.hasEconomy());
    }

    int getBalance(byte player) {
        // No range check here, unlike adjustBalance: a player outside 0 to length-1, such as -1,
        // throws ArrayIndexOutOfBoundsException.
        return balances[player];
    }

    void adjustBalance(byte player, int amount) {
        // Out-of-range players such as -1 are ignored; e.g. adjustBalance(1, -50) on a balance of
        // 200 leaves 150.
        if (player >= 0 && player < balances.length) {
            // The sum changes at once in the calling thread; only the labels wait for the event
            // thread.
            balances[player] += amount;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showBalances();
                }
            });
        }
    }

    private void showBalances() {
        // Needs setPlayerNames first, since playerLabels is null before it.
        for (int i = 0; i < playerLabels.length; i++) {
            String text = playerNames[i];
            if (rules != null && rules.hasEconomy()) {
                // In an economy game a label reads e.g. "alice  $150", with two spaces before the
                // amount; otherwise it is just the name.
                text += "  $" + balances[i];
            }
            playerLabels[i].setText(text);
        }
    }

    /**
     * The purchase is placed; the turn is over.
     */
    void clearPurchase() {
        buyButton.setEnabled(false);
    }

    // ---------------------------------------------------------------- turn and phase

    /**
     * May be called from any thread; the buttons change on the event thread.
     */
    void setTurn(boolean turn) {
        SwingUtilities.invokeLater(new SetFlagTask(this, turn));
    }

    /**
     * Pieces can be bought only in this player's turn.
     */
    void setBuyEnabled(boolean turn) {
        // All three must hold: turn true with rules still null, or in a game without an economy,
        // leaves the button disabled.
        buyButton.setEnabled(turn && rules != null && rules.hasEconomy());
    }

    /**
     * A setup starts: its controls are shown, and stored setups can be loaded and saved when
     * enabled is true.
     */
    void setTwoPlayerSetup(boolean enabled) {
        setupPanel.setControlsEnabled(enabled);
        // The area is shown whatever enabled is.
        setupArea.setVisible(true);
    }

    /**
     * Shows the setup controls only while this player's setup is not yet sent, and the game
     * buttons only to players.
     */
    void refreshState() {
        // Visible only in the IN_SETUP phase and only until this player's setup is sent; in every
        // other case it is hidden.
        setupArea.setVisible(GamePhase.IN_SETUP == client.getMode() && !client.isSetupSent());
        // Watchers see draw, break and resign disabled.
        boolean playing = !client.isWatching();
        drawButton.setEnabled(playing);
        breakButton.setEnabled(playing);
        resignButton.setEnabled(playing);
        // pack refits the window after the setup area appears or disappears.
        pack();
    }

    /**
     * Sends this player's setup, if that is not done yet; SetupPanel.applyFlag calls back here
     * once it is sent.
     */
    void finishSetup() {
        if (!client.isSetupSent()) {
            setupPanel.applyFlag();
        } else {
            refreshState();
        }
    }

    /**
     * The names of the player's stored setups, which Load and Save choose from.
     */
    void loadSetupList(String list) {
        setupPanel.loadSetupList(list);
    }

    String getSetupName() {
        return setupNameField.getText();
    }

    void clearSetupName() {
        setupNameField.setText("");
    }

    YesNoDialog showChoice(boolean modal, String message) {
        // This window is the owner.
        return showRescueChoice(this, modal, message);
    }

    YesNoDialog showRescueChoice(Frame owner, boolean modal, String message) {
        // The dialog carries the panel's plain title, without the username, and is placed relative
        // to owner, which may be a frame other than this one.
        YesNoDialog dialog = new YesNoDialog(owner, message, title, false, modal);
        dialog.setLocationRelativeTo(owner);
        return dialog;
    }

    // ---------------------------------------------------------------- chat

    /**
     * With times visible each line starts with the time it arrived.
     */
    void setTimesVisible(boolean visible) {
        timesVisible = visible;
    }

    private void append(String text) {
        // The line is built in the caller's thread, so the time is when append was called; e.g.
        // "[09:07] hi" plus a newline with times shown, "hi" plus a newline without.
        final String line = (timesVisible ? "[" + timeFormat.format(new Date()) + "] " : "") + text + "\n";
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chatArea.append(line);
                // Moving the caret to the end keeps the newest line in view.
                chatArea.setCaretPosition(chatArea.getDocument().getLength());
            }
        });
    }

    /**
     * Lines of ignored players are dropped.
     */
    void addMessage(Message message) {
        if (!message.isIgnored()) {
            append(message.getText());
        }
    }

    void showNotice(String text) {
        append(text);
    }

    void showBreakNotice() {
        append(Messages.getString("IN_BREAK_STATE"));
    }

    void clear() {
        // Resets the chat, watchers, history, input, setup name and buy button; players, balances
        // and rules are left as they are.
        chatArea.setText("");
        userList.removeAll();
        history.clear();
        inputField.setText("");
        clearSetupName();
        buyButton.setEnabled(false);
    }

    /**
     * v 1|0 name: name starts (1) or stops (0) watching the game.
     */
    public void onByteString(byte key, String line) {
        // The line is split on whitespace; key is not used.
        StringTokenizer tokens = new StringTokenizer(line);
        // Lines with fewer than two words are ignored; e.g. "1 bob" adds bob, "0 bob" removes him,
        // and "1" alone does nothing.
        if (tokens.countTokens() >= 2) {
            // Only "1" adds; any other first word removes. Words after the second are ignored, so
            // a name with spaces is cut to its first word.
            boolean adding = "1".equals(tokens.nextToken());
            // The list changes on the event thread, through ToggleTask.
            SwingUtilities.invokeLater(new ToggleTask(this, adding, tokens.nextToken()));
        }
    }

    // ---------------------------------------------------------------- controls

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == inputField) {
            String text = inputField.getText();
            // Empty text is neither stored nor sent; the text is not trimmed, so spaces alone are
            // sent.
            if (text.length() > 0) {
                history.add(text);
                client.getGameController().sendGameText(text);
                inputField.setText("");
            }
        } else if (source == drawButton) {
            // The pending flag is set before the request goes out.
            client.setDrawPending(true);
            client.getGameController().sendDraw();
        } else if (source == breakButton) {
            client.setBreakPending(true);
            client.getGameController().requestBreak();
        } else if (source == resignButton) {
            // The dialog is modal, so setVisible blocks until the player answers; only Yes
            // resigns.
            YesNoDialog dialog = showChoice(true, Messages.getString("RESIGN") + "?");
            dialog.setVisible(true);
            if (JOptionPane.YES_OPTION == dialog.getResult()) {
                // The turn is marked over before the resignation is sent.
                client.markTurnOver();
                client.getGameController().sendResign();
            }
        } else if (source == buyButton) {
            // Buying only switches the board into buy mode; clearPurchase disables the button
            // afterwards.
            client.getBoardView().setBuyMode(true);
        }
    }

    /**
     * The three display choices act on the board at once; ShowMovesListener and the others keep them
     * in the settings.
     */
    public void itemStateChanged(ItemEvent event) {
        // The board is fetched on every event, and each box is matched by identity.
        BoardPanel board = client.getBoardView();
        if (event.getSource() == showMovesBox) {
            board.setShowMarkers(showMovesBox.isSelected());
        } else if (event.getSource() == highlightPiecesBox) {
            board.setPiecesHighlighted(highlightPiecesBox.isSelected());
        } else if (event.getSource() == showPiecesBox) {
            board.setPiecesVisible(showPiecesBox.isSelected());
        }
    }
}
