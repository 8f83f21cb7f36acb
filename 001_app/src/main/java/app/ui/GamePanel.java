/*
 * Runs a networked board-game client inside a Swing panel. It builds a lobby tab and a board tab,
 * logs the user in over a Connection, and turns server callbacks into UI changes for chat, game
 * setup, play, breaks, draws, results and reconnecting. setMode is the hub: it records the phase
 * under stateLock and registers the game message codes when a setup, game or watch phase begins,
 * removes them when one ends, and drops or restores the base codes around reconnecting. The order
 * is construction, initialize, connect, then connectAndLogin, which onImagesLoaded performs in
 * applet mode; onAuthenticated then requests the lobby lists, startSetupPhase or startGame open
 * the board, and handleResult returns to the chat room. terminate tears down either fully or into
 * a reconnect dialog.
 */
package app.ui;

import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.belmerex.util.Messages;
import com.belmerex.util.Platform;

/**
 * Implements PingListener so that connectAndLogin can add the panel to the connection's pinger;
 * onPing only logs the reported delay.
 */
public class GamePanel extends JPanel implements PingListener {


    public static int defaultPort = 2223;
    public static String serverHost = "play.gamesite.example";
    public LoginDialog2 loginDialog;
    /**
     * One row of allImages, chosen by setBoardSet; when its last entry is non-null, startGame and
     * startSetupPhase use it as the game chat window icon.
     */
    public Image[] currentImages;
    /**
     * Sized in initialize from MediaLoader's row and column counts; every entry starts null.
     */
    protected Image[][] allImages;
    /**
     * Static and rewritten by every constructor, so it reflects the most recently built panel.
     */
    protected static boolean appletMode = true;
    protected static Toolkit toolkit;
    protected MediaLoader loader;
    protected String profileName;
    protected boolean sessionClosed;
    protected GameRoomPanel chatRoom;
    protected Frame parentFrame;
    private JApplet applet;
    private BoardPanel boardView;
    /**
     * Set through setBreakTime; startGame subtracts the header's remaining seconds from it while
     * watching.
     */
    private int breakTime;
    private int serverPort;
    private String serverName;
    protected String sessionToken;
    /**
     * Seat index into playerNames and playerPanels; startGame sets it to -1 for watchers, and
     * handleResult sets it to -1 after every result.
     */
    byte playerIndex;
    private String username;
    private String password;
    /**
     * Created by connect and set to null by shutdownNetwork; getGameController returns null while
     * it is null.
     */
    protected Connection network;
    /**
     * Sized to MediaLoader's tile count in initialize; assignRandomFlags and the setup handlers
     * pick player icons from it by index.
     */
    Image pieceImages[];
    /**
     * One icon per player, rebuilt by assignRandomFlags at the start of each setup or game.
     */
    Image playerIcons[];
    /**
     * Indexed by effect number; playSoundEffect skips indexes out of range and null clips.
     */
    AudioClip sounds[];
    /**
     * Taken from boardView.getSides after createSides and indexed by seat.
     */
    Geometry playerPanels[];
    private boolean watching;
    /**
     * Kept so that setWatchMode with a null target knows which game to unwatch.
     */
    private String watchTarget;
    protected PageLauncher resourceManager;
    protected UserSession settings;
    private ServerMessageHandler baseListener;
    private ClientHost gameListener;
    private Random random;
    /**
     * Created at the end of startSetupPhase; submitSetup, stopTurnTimer, handleResult and
     * cleanupResources stop it and set it to null.
     */
    CountdownTimer turnTimer;
    private BreakTimer breakTimer;
    private boolean inProgress;
    private boolean registered;
    private byte playerCount;
    /**
     * Changed through setMode, which also swaps listeners; the constructor and initialize assign
     * it directly without any swap.
     */
    private GamePhase mode;
    /**
     * Counts submitted setups, the player's own and each opponent's; when it reaches playerCount,
     * the start-of-combat message is posted.
     */
    private byte piecesPlaced;
    private boolean passwordEmailed;
    private Font titleFont;
    private Font uiFont;
    private boolean authenticated;
    private boolean setupSent;
    private GameInfo gameInfo;
    protected DrawDialog drawDialog;
    BreakDialog breakDialog;
    private JPanel mainPanel;
    JFrame popupFrame;
    DetachableTabbedPane tabbedPane;
    private ActionPanel chatWindow;
    private String playerNames[];
    /**
     * Created in initialize; guards applySetup on the player panels, so setup handlers need
     * initialize to have run.
     */
    Object syncLock;
    /**
     * Once set by markTurnOver, handleTurnChange ignores further turn changes until startGame or
     * startSetupPhase clears it.
     */
    private boolean endOfTurn;
    private boolean terminated;
    private boolean breakActive;
    private boolean breakPending;
    private boolean drawPending;
    /**
     * Set by showGameNotice and cleared by cleanupResources; gates the new-game and arrival
     * announcements in the chat room.
     */
    protected boolean chatEnabled;
    protected LoginCallback clientHandler;
    private RegisterOnlyDialog infoDialog;
    /**
     * Built in initialize with fixed rewrite rules and then loaded from a remote list;
     * handleChatMessage applies it when it is enabled.
     */
    private Translations chatFilter;
    private Translations profanityFilter;
    /**
     * Each row is a background and foreground pair; setColorScheme picks a row by index.
     */
    static final Color colorSchemes[][] = {
        {
            new Color(208, 208, 240), new Color(233, 233, 250)
        }, {
            new Color(240, 160, 160), new Color(250, 233, 233)
        }, {
            new Color(220, 220, 148), new Color(244, 229, 194)
        }, {
            new Color(160, 240, 160), new Color(233, 250, 233)
        }, {
            new Color(224, 224, 224), Color.white
        }
    };
    /**
     * Static, so every panel shares the scheme last applied; both colors are null until
     * setColorScheme first runs.
     */
    private static Color backgroundColor;
    private static Color foregroundColor;
    // Message codes routed to the chat room.
    private static final byte chatListenerCodes[] = {
        102, 103, 61, 91, 123, 105, 117, 125
    };
    // Message codes routed to the base server handler.
    private static final byte baseListenerCodes[] = {
        71, 65, 97, 101, 69, 99, 104, 80, 112, 81,
        82, 90, 122, 88, 42, 114, 113, 117, 119, 70,
        86, 83, 36, 94, 73, 40, 41, 43, 38
    };
    // Message codes routed to the game handler while a game is shown.
    private static final byte gameListenerCodes[] = {
        51, 52, 53, 33, 54, 55, 68, 72, 117, 67,
        66, 111, 79, 77, 75, 74, 84, 78, 76, 116,
        87, 37, 95, 55, 115, 125, 120, 45
    };
    /**
     * Guards the read and write of mode and the listener changes in setMode, so two phase changes
     * cannot interleave their register and unregister calls.
     */
    final Object stateLock = new Object();

    /**
     * Stores the index before the board rebuilds its grid image, so the repaint draws the new
     * grid; before initialize creates boardView, only the setting is stored.
     */
    protected void setBoardIndex(int index) {
        settings.setBoardIndex(index);
        if (boardView != null) {
            boardView.updateGridImage();
            boardView.repaint();
        }
    }

    public void setBackgroundIndex(int index) {
        settings.setBackgroundIndex(index);
        if (boardView != null) {
            boardView.repaint();
        }
    }

    public void setColorScheme(int scheme) {
        // Indexes outside the table are ignored, and nothing is saved.
        if (scheme < 0 || scheme >= colorSchemes.length) {
            return;
        }
        backgroundColor = colorSchemes[scheme][0];
        foregroundColor = colorSchemes[scheme][1];
        // Each component that exists gets the new colors before the scheme is saved, so calling
        // this from initialize also colors the lobby tab.
        setBackground(backgroundColor);
        if (chatRoom != null) {
            chatRoom.setColors(backgroundColor, foregroundColor);
        }
        if (mainPanel != null) {
            mainPanel.setBackground(backgroundColor);
        }
        if (tabbedPane != null) {
            tabbedPane.setBackground(backgroundColor);
            // Puts a look-and-feel default for the tab content area; initialize puts red there
            // before it calls this method, which then replaces it.
            UIManager.put("TabbedPane.contentAreaColor", backgroundColor);
            int count = tabbedPane.getTabCount();
            // Tab headers get the foreground color and tab contents get the background color.
            for (int i = 0; i < count; i++) {
                tabbedPane.setBackgroundAt(i, foregroundColor);
                tabbedPane.getComponent(i).setBackground(backgroundColor);
            }

        }
        if (chatWindow != null) {
            chatWindow.setColors(backgroundColor, foregroundColor);
        }
        settings.setColorScheme(scheme);
    }

    public static Color getBackgroundColor() {
        return backgroundColor;
    }

    public static Color getForegroundColor() {
        return foregroundColor;
    }

    boolean isAppletMode() {
        return appletMode;
    }

    static String getBuildVersion() {
        return "Build 0422200801";
    }

    /**
     * Walks up the parent chain until it finds a Frame and caches it; if no ancestor is a Frame,
     * null is returned and the walk is repeated on the next call.
     */
    protected Frame getParentFrame() {
        if (parentFrame == null) {
            Object obj = this;
            Object obj1 = null;
            do {
                obj1 = ((Component) (obj)).getParent();
                debugLog("cur: " + obj + "  parent: " + obj1);
                if (obj1 != null) {
                    obj = obj1;
                }
            } while (obj1 != null && !(obj1 instanceof Frame));
            if (obj1 != null && (obj1 instanceof Frame)) {
                parentFrame = (Frame) obj1;
            }
        }
        return parentFrame;
    }

    /**
     * Appends the digits one by one, giving "v7.0.9".
     */
    protected static String getVersion() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append('v');
        stringbuffer.append(7);
        stringbuffer.append('.');
        stringbuffer.append(0);
        stringbuffer.append('.');
        stringbuffer.append(9);
        return stringbuffer.toString();
    }

    /**
     * Joins the title, getVersion and a localized rights notice; initialize shows this text in the
     * status bar.
     */
    public String getAboutText() {
        return (new StringBuilder()).append("Brigade     ").append(getVersion()).append(" ").append("\251 1997-2008 Example Games Inc.").append(" ").append(Messages.getString("ALL_RIGHTS_RESERVED")).toString();
    }

    protected byte getPlayerIndex() {
        return playerIndex;
    }

    /**
     * Goes through requireRegistration(true) and requireRegistrationWith(true, true) to
     * requireRegistrationFull(true, true, null): the dialog is shown, the error sound plays, and
     * the title is left as it is.
     */
    boolean showRegistrationPrompt() {
        return requireRegistration(true);
    }

    boolean requireRegistration(boolean flag) {
        return requireRegistrationWith(flag, true);
    }

    boolean requireRegistrationWith(boolean flag, boolean flag1) {
        return requireRegistrationFull(flag, flag1, null);
    }

    /**
     * flag shows the dialog, flag1 plays sound 0 and s, when not null, sets the dialog title.
     * Registered users see nothing; the method only returns registered, so callers use the result
     * to stop a guest's action. The dialog is built once, even when flag is false.
     */
    boolean requireRegistrationFull(boolean flag, boolean flag1, String s) {
        if (!registered) {
            showStatus(Messages.getString("SORRYREGUSERSONLY"));
            // The board shows the notice only during setup or play, not while watching.
            if (GamePhase.IN_GAME == mode || GamePhase.IN_SETUP == mode) {
                boardView.showStatus(Messages.getString("SORRYREGUSERSONLY"));
            }
            if (flag1) {
                playSoundEffect(0);
            }
            if (infoDialog == null) {
                infoDialog = new RegisterOnlyDialog(getParentFrame());
                infoDialog.replaceOkButton(new ImageButton(MediaLoader.getStandaloneInstance().getButtonStackSmall(), Messages.getString("OKAY")));
            }
            if (flag && infoDialog != null) {
                if (s != null) {
                    infoDialog.setTitle(s);
                }
                infoDialog.setBackground(getForegroundColor());
                infoDialog.setVisible(true);
            }
        }
        return registered;
    }

    boolean isRegistered() {
        return registered;
    }

    /**
     * Sleeps three seconds on the calling thread so that the message stays readable, then closes
     * the login dialog; loginDialog must be non-null. flag also moves the panel to QUITTING.
     */
    void emailPassword(boolean flag) {
        showStatus(Messages.getString("PASSWORD_EMAILED"));
        loginDialog.showMessage(Messages.getString("PASSWORD_COMING"));
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException interruptedexception) {
            System.out.println(interruptedexception);
        }
        loginDialog.dispose();
        passwordEmailed = true;
        if (flag) {
            setMode(GamePhase.QUITTING);
        }
    }

    boolean isPasswordEmailed() {
        return passwordEmailed;
    }

    boolean isSessionClosed() {
        return sessionClosed;
    }

    PageLauncher getResourceManager() {
        return resourceManager;
    }

    boolean isSetupSent() {
        return setupSent;
    }

    boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * true passes to onAuthenticated as a guest, so s must then hold the price tokens. false
     * treats s as a message key and falls back to the raw text when the key is missing, waits five
     * seconds, opens the registration page and terminates fully.
     */
    void showLoginStatus(boolean flag, String s) {
        if (flag) {
            onAuthenticated(false, s);
        } else {
            String s1 = s;
            try {
                s1 = Messages.getString(s);
            } catch (MissingResourceException missingresourceexception) {
                missingresourceexception.printStackTrace();
            }
            loginDialog.showMessage(s1);
            showStatus(s1);
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException interruptedexception) {
            }
            if (loginDialog != null) {
                loginDialog.setVisible(false);
                loginDialog.dispose();
                loginDialog = null;
            }
            resourceManager.openRegistrationPage();
            terminate(true);
        }
    }

    void setBreakTime(int time) {
        breakTime = time;
    }

    public String getUsername() {
        return username;
    }

    String getPassword() {
        return password;
    }

    /**
     * flag is the registered state. For guests, s must hold at least two tokens: the yearly and
     * the monthly membership price, which the registration dialog shows.
     */
    protected void onAuthenticated(boolean flag, String s) {
        // Credentials are copied before the dialog is disposed; resumeSession later logs in again
        // with them.
        if (loginDialog != null) {
            loginDialog.showMessage(Messages.getString("AUTHENTICATION_SUCCESSFUL"));
            username = loginDialog.getUsername();
            password = loginDialog.getPassword();
            loginDialog.setVisible(false);
            loginDialog.dispose();
            loginDialog = null;
        }
        registered = flag;
        // A new game chat window is made on each login; it is registered with Messages here and
        // unregistered in cleanupResources.
        chatWindow = new ActionPanel(this, Messages.getString("WS_GAME_CHAT_WINDOW"), username);
        Messages.register(chatWindow);
        chatWindow.setColors(getBackgroundColor(), getForegroundColor());
        boardView.setActionPanel(chatWindow);
        if (!flag) {
            StringTokenizer stringtokenizer = new StringTokenizer(s);
            RegisterNagDialog.yearlyPrice = stringtokenizer.nextToken();
            RegisterNagDialog.monthlyPrice = stringtokenizer.nextToken();
        }
        chatRoom.setRegistered(registered);
        chatRoom.setIdentity(username, password, registered);
        authenticated = true;
        setEnabled(true);
        chatRoom.setControlsEnabled(true);
        // The phase becomes IN_CHATROOM before any request is sent to the server.
        setMode(GamePhase.IN_CHATROOM);
        // In applet mode the page address is sent before the four list requests.
        if (isAppletMode()) {
            getGameController().sendLoginUrl(applet.getDocumentBase().toString());
        }
        getGameController().sendGameList();
        getGameController().sendLobby();
        getGameController().requestSetupList();
        getGameController().sendRequestList();
        showStatus(Messages.getString("AUTHENTICATION_SUCCESSFUL"));
    }

    /**
     * The ACCESS text is joined with the server's reason, and the fields are cleared so the user
     * can try again in the same dialog.
     */
    void showAccessDenied(String s) {
        loginDialog.showMessage((new StringBuilder()).append(Messages.getString("ACCESS")).append(" ").append(s).toString());
        showStatus((new StringBuilder()).append(Messages.getString("ACCESS")).append(" ").append(s).toString());
        loginDialog.clearFields();
    }

    /**
     * The first two characters are a prefix: "1" at the start marks the message as flagged, and
     * "g" sends it to the game chat window during setup, play or watching. For "g alice: hi" the
     * text is "alice: hi", the sender is "alice" (last character of the first token dropped) and
     * it goes to chatWindow when a game phase is active.
     */
    protected void handleChatMessage(String s) {
        if (chatRoom != null) {
            String s1 = s.substring(2);
            boolean flag = s.startsWith("1");
            if (chatFilter.isEnabled()) {
                s1 = chatFilter.translateLine(s1);
            }
            if (profanityFilter.isEnabled()) {
                s1 = profanityFilter.translateLine(s1);
            }
            // The sender name is read from the unfiltered text, so the filters cannot change who
            // the message is credited to; a remainder with no tokens shows nothing.
            StringTokenizer stringtokenizer = new StringTokenizer(s.substring(2));
            if (stringtokenizer.hasMoreTokens()) {
                String s2 = stringtokenizer.nextToken();
                // A single-character token is kept whole rather than emptied.
                if (s2.length() > 1) {
                    s2 = s2.substring(0, s2.length() - 1);
                }
                Message message = new Message(s2, s1, flag, chatRoom.isIgnored(s2));
                if (s.startsWith("g") && isInGameState(mode)) {
                    chatWindow.addMessage(message);
                } else {
                    chatRoom.processEvent(message);
                }
            }
        }
    }

    /**
     * Restores a seat before the game is shown as a player, not as a watcher.
     */
    void restoreGame(byte byte0, GameState gamestate) {
        playerIndex = byte0;
        startGame(gamestate, false);
    }

    /**
     * Shows the game state read from the server; flag means watching it.
     */
    void process(ByteReader bytereader, boolean flag) {
        // The reader must be a GameState, or the cast throws ClassCastException.
        startGame((GameState) bytereader, flag);
    }

    protected void offerResume(String s) {
        displayPopup(s, false);
    }

    /**
     * flag sends a break request; otherwise s is shown by a separate thread.
     */
    protected void displayPopup(String s, boolean flag) {
        if (flag) {
            getGameController().requestBreak();
        } else {
            (new ResumeTimerThread(this, s)).start();
        }
    }

    /**
     * Sets the flag that isOpponentDisconnected reports; onPlayerReturned clears it.
     */
    void onPlayerDisconnected(String s, int i) {
        boardView.showStatus((new StringBuilder()).append(s).append(" disconnected. ").append(i).append(" sec remain.").toString());
        opponentDisconnected = true;
    }

    void onPlayerReturned(String s) {
        boardView.showStatus((new StringBuilder()).append(s).append(" has returned to game.").toString());
        opponentDisconnected = false;
    }

    /**
     * Returns null for a seat out of range or before any setup or game has filled playerNames.
     */
    protected String getPlayerName(short word0) {
        String s = null;
        if (playerNames != null && word0 < playerNames.length && word0 >= 0) {
            s = playerNames[word0];
        }
        return s;
    }

    /**
     * flag means watching. Per-game flags and arrays are reset, icons are assigned, and the board
     * and game chat window are prepared before setMode registers the game listeners.
     */
    void startGame(GameState gamestate, boolean flag) {
        endOfTurn = false;
        String s = gamestate.getHeader().getPlayerName(0);
        String s1 = gamestate.getHeader().getPlayerName(1);
        // The tab title uses the first two player names, for example "alice / bob".
        tabbedPane.addTab((new StringBuilder()).append(s).append(" / ").append(s1).toString(), boardView);
        tabbedPane.setSelectedComponent(boardView);
        playerCount = (byte) gamestate.getHeader().getPlayerCount();
        playerNames = new String[playerCount];
        piecesPlaced = 0;
        drawPending = false;
        breakPending = false;
        opponentDisconnected = false;
        breakActive = false;
        // Random distinct icons come first; the setup's own flags then replace them only when the
        // two differ and the chosen icon is not already the other player's.
        assignRandomFlags();
        short word0 = gamestate.getPieceSetup((short) 0).getFlags();
        short word1 = gamestate.getPieceSetup((short) 1).getFlags();
        // For flags 3 and 5, player 0 gets pieceImages[3] unless that is player 1's icon, then
        // player 1 gets pieceImages[5] unless that is now player 0's; a negative flag keeps the
        // random icon.
        if (word0 != word1) {
            if (word0 >= 0 && pieceImages[word0] != playerIcons[1]) {
                playerIcons[0] = pieceImages[word0];
            }
            if (word1 >= 0 && pieceImages[word1] != playerIcons[0]) {
                playerIcons[1] = pieceImages[word1];
            }
        }
        inProgress = true;
        gameInfo = gamestate.getHeader().getSetupText();
        boardView.setRotated(false);
        // Passes the fixed value 8, the same value startSetupPhase checks when it sets inProgress.
        boardView.startGame((byte) 8, playerCount);
        boardView.setActionPanel(chatWindow);
        for (byte byte0 = 0; byte0 < playerCount; byte0++) {
            playerNames[byte0] = gamestate.getHeader().getPlayerName(byte0);
        }

        // Watchers hold no seat, so chatWindow.setPlayerNames receives -1.
        if (flag) {
            playerIndex = -1;
        }
        chatWindow.setSetup(gameInfo.getSetup());
        boardView.createSides((byte) gameInfo.getGameType());
        playerPanels = boardView.getSides();
        for (int i = 0; i < playerCount; i++) {
            playerPanels[i].setTextColor(chatWindow.getTextColor());
            playerPanels[i].setFillColor(chatWindow.getFillColor());
        }

        if (null != currentImages[currentImages.length - 1]) {
            chatWindow.setIconImage(currentImages[currentImages.length - 1]);
        }
        chatWindow.setPlayerNames(playerNames, playerIndex);
        chatWindow.setTimesVisible(gameInfo.isTimerVisible());
        chatWindow.setResizable(false);
        chatWindow.refreshState();
        chatWindow.pack();
        // Watchers never see the game chat window; isFullScreen returns false in this class, so
        // the window is minimized only where an override returns true.
        chatWindow.setVisible(!flag);
        if (isFullScreen()) {
            chatWindow.setExtendedState(chatWindow.getExtendedState() | Frame.ICONIFIED);
        }
        boardView.loadGame(gamestate);


        // Entering a game phase from a non-game phase registers the game listeners inside setMode.
        setMode(flag ? GamePhase.WATCHING : GamePhase.IN_GAME);
        boardView.repaint();
        playSoundEffect(13);
        // isWatching reads the watching field, which setWatchMode sets, not the flag passed here.
        if (isWatching()) {
            breakTime -= gamestate.getHeader().getSecondsRemaining();
        }
    }

    protected boolean isWatching() {
        return watching;
    }

    void showGameError(String s) {
        playSoundEffect(0);
        showStatus(s);
    }

    /**
     * A server notice goes to the status line and, during setup, a game or watching, to the board.
     */
    void onServerNotice(String s) {
        showStatus(s);
        if (isInGameState(mode)) {
            boardView.showStatus(s);
        }
    }

    void onServerReply(String s) {
        showStatus(s);
    }

    /**
     * Shows s on the board; flag also puts it on the status line.
     */
    void showMessage(String s, boolean flag) {
        // flag is passed to the board, which also puts the text on the status line when it is set.
        boardView.postStatus(s, flag);
    }

    /**
     * A frame that is already hidden is left as it is and not disposed.
     */
    private void closePopupFrame() {
        if (popupFrame != null && popupFrame.isVisible()) {
            popupFrame.setVisible(false);
            popupFrame.dispose();
            popupFrame = null;
        }
    }

    /**
     * A null s means stop watching the remembered game, and an unwatch is sent for it. Otherwise
     * the target is recorded while watching and cleared when not. Leaving watch mode ends through
     * handleResult(EXIT_WATCH); starting it closes any popup frame.
     */
    void setWatchMode(String s, boolean flag) {
        watching = flag;
        if (s == null) {
            s = watchTarget;
            getGameController().sendUnwatch(s);
        } else {
            watchTarget = watching ? s : null;
        }
        chatRoom.setWatching(s, watching);
        if (!watching) {
            handleResult(GameResult.EXIT_WATCH);
        } else {
            closePopupFrame();
        }
    }

    /**
     * The room is always told, but the sound and status line only appear while chat is enabled and
     * the chat room is shown.
     */
    protected void onNewGame(String s) {
        if (chatEnabled && GamePhase.IN_CHATROOM == mode) {
            playSoundEffect(1);
            showStatus((new StringBuilder()).append(Messages.getString("NEW_GAME")).append(":").append(" ").append(s).toString());
        }
        chatRoom.announceNewGame(s);
    }

    /**
     * Enables the chat-room announcements that cleanupResources disables again.
     */
    void showGameNotice(String s) {
        chatEnabled = true;
        chatWindow.showNotice(s);
    }

    void onBreakRefused(String s) {
        breakPending = false;
        boardView.showStatus((new StringBuilder()).append(s).append(" ").append(Messages.getString("REFUSES_BREAK")).toString());
    }

    /**
     * Marks the break as active and clears the pending request; startBreak starts the countdown
     * itself.
     */
    void onBreakAccepted(String s) {
        breakActive = true;
        breakPending = false;
        chatWindow.showBreakNotice();
        boardView.showStatus((new StringBuilder()).append(s).append(" ").append(Messages.getString("ACCEPTS_BREAK")).toString());
    }

    /**
     * breakTimer is replaced without stopping an earlier one; endBreak and
     * handleResult(EXIT_WATCH) stop it.
     */
    void startBreak(int i) {
        breakActive = true;
        chatWindow.showBreakNotice();
        breakTimer = new BreakTimer(i, 1, this);
    }

    /**
     * The timer is stopped and cleaned up before the turn timer resets and the turn highlight is
     * restored from the board.
     */
    void endBreak() {
        if (breakTimer != null) {
            breakTimer.stop();
            breakTimer.cleanup();
            breakTimer = null;
        }
        breakActive = false;
        boardView.resetTurnTimer();
        chatWindow.setTurn(boardView.isMyTurn());
    }

    protected void onDrawRefused(String s) {
        if (drawPending) {
            drawPending = false;
        }
        boardView.showStatus((new StringBuilder()).append(s).append(" ").append(Messages.getString("REFUSES_DRAW")).toString());
    }

    /**
     * The player's own request is ignored. Watchers only see the status text; players also get a
     * dialog, built once and reused, opened on the Swing event thread by running the task directly
     * there or queuing it from any other thread.
     */
    protected void onBreakRequested(String s, int i) {
        if (!username.equals(s)) {
            String s1 = (new StringBuilder()).append(s).append(" requests a ").append(i).append(" minute break...").toString();
            if (!isWatching()) {
                s1 = (new StringBuilder()).append(s1).append(" Click 'Accept' or 'Reject'.").toString();
                if (null == breakDialog) {
                    breakDialog = new BreakDialog(getParentFrame(), Messages.getString("BREAK_REQUEST"), true, getGameController(), titleFont);
                }
                Runnable r = new OpenWindowTask(this, s, i);
                if (SwingUtilities.isEventDispatchThread()) {
                    r.run();
                } else {
                    SwingUtilities.invokeLater(r);
                }
            }
            boardView.showStatus(s1);
        }
    }

    /**
     * Same pattern as onBreakRequested, with the draw dialog.
     */
    protected void onDrawOffered(String s) {
        if (!username.equals(s)) {
            String s1 = (new StringBuilder()).append(s).append(" offers a draw...").toString();
            if (!isWatching()) {
                s1 = (new StringBuilder()).append(s1).append(" Click 'Accept' or 'Reject'.").toString();
                if (null == drawDialog) {
                    drawDialog = new DrawDialog(getParentFrame(), Messages.getString("DRAW_REQUEST"), true, getGameController(), titleFont);
                }
                Runnable r = new OpenPanelTask(this, s);
                if (SwingUtilities.isEventDispatchThread()) {
                    r.run();
                } else {
                    SwingUtilities.invokeLater(r);
                }
            }
            boardView.showStatus(s1);
        }
    }

    void onPlayerLeft(String s) {
        chatRoom.notifyGameDropped(s);
    }

    /**
     * The game-over sound plays only while the chat room is the active view.
     */
    void onGameOver(String s) {
        chatRoom.notifyGameDropped(s);
        showStatus((new StringBuilder()).append(Messages.getString("GAME_OVER")).append(":").append(" ").append(s).toString());
        if (GamePhase.IN_CHATROOM == mode) {
            playSoundEffect(6);
        }
    }

    /**
     * Nothing happens before the chat room exists.
     */
    void onGameUpdated(String s) {
        if (chatRoom != null) {
            chatRoom.notifyGameUpdated(s);
            showStatus((new StringBuilder()).append(Messages.getString("GAME_UPDATED")).append(":").append(" ").append(s).toString());
            if (GamePhase.IN_CHATROOM == mode) {
                playSoundEffect(4);
            }
        }
    }

    /**
     * Every result ends in the chat room. Timers tied to the result are stopped, the board tab is
     * removed, playerIndex returns to -1, meaning no seat, and watching ends.
     */
    protected void handleResult(GameResult result) {
        // Both flags are cleared first, whatever the result.
        inProgress = false;
        setupSent = false;
        switch (result) {
            case LOSE:
                boardView.showStatus(Messages.getString("LOSE_STRING"));
                showStatus(Messages.getString("LOSE_STRING"));
                playSoundEffect(7);
                break;

            case DRAW:
                boardView.showStatus(Messages.getString("TIE_STRING"));
                showStatus(Messages.getString("TIE_STRING"));
                playSoundEffect(5);
                break;

            case WIN:
            // WIN and GAMEWIN show the same message and sound.
            case GAMEWIN:
                boardView.showStatus(Messages.getString("WIN_STRING"));
                showStatus(Messages.getString("WIN_STRING"));
                playSoundEffect(2);
                break;

            // Stops the break timer without calling its cleanup, unlike endBreak, and resets the
            // board's turn timer.
            case EXIT_WATCH:
                if (breakTimer != null) {
                    breakTimer.stop();
                    breakTimer = null;
                    breakActive = false;
                    boardView.resetTurnTimer();
                }
                break;

            // Only these two results stop the turn timer here.
            case GAME_TERMINATED:
            case FORCED_UNJOIN:
                if (turnTimer != null) {
                    turnTimer.stop();
                    turnTimer = null;
                }
                break;
        }
        // Shared teardown: the game chat is cleared and the popup frame closed, then setMode
        // removes the game listeners before the board is reset and its tab removed.
        chatWindow.clear();
        chatRoom.setActive(false);
        closePopupFrame();
        collectGarbage();
        setMode(GamePhase.IN_CHATROOM);
        boardView.reset();
        // The lobby tab is selected before the board tab is removed.
        tabbedPane.setSelectedComponent(mainPanel);
        tabbedPane.remove(boardView);
        playerIndex = -1;
        watching = false;
    }

    /**
     * Any exception is printed and swallowed; with Debug.active the free and total heap sizes go
     * to the status line.
     */
    void collectGarbage() {
        try {
            System.runFinalization();
            System.gc();
            if (Debug.active) {
                showStatus((new StringBuilder()).append("Mem: ").append(Runtime.getRuntime().freeMemory()).append("/").append(Runtime.getRuntime().totalMemory()).toString());
            }
        } catch (Exception exception) {
            System.out.println(exception);
        }
    }

    /**
     * Loads the clip relative to the applet's code base, so it needs an applet.
     */
    protected AudioClip loadAudioClip(String s) {
        return applet.getAudioClip(applet.getCodeBase(), s);
    }

    /**
     * Indexes out of range and missing clips are skipped without error; playClip then checks the
     * sound setting.
     */
    void playSoundEffect(int i) {
        if (sounds != null && i < sounds.length && i >= 0 && sounds[i] != null) {
            playClip(sounds[i]);
        }
    }

    protected void playClip(AudioClip audioclip) {
        if (null != audioclip && settings.isSoundsEnabled()) {
            audioclip.play();
        }
    }

    void loadSetupList(String s) {
        chatWindow.loadSetupList(s);
    }

    /**
     * A setup that fails to parse is logged and dropped. A valid one is applied to the player's
     * own panel under syncLock with true, where handleOpponentSetup passes false.
     */
    void handleSetupPiece(String s) {
        GameSetup piecesetup = null;
        try {
            piecesetup = GameSetup.parse(s);
        } catch (IllegalArgumentException illegalargumentexception) {
            illegalargumentexception.printStackTrace();
        }
        if (piecesetup != null) {
            synchronized (syncLock) {
                playerPanels[playerIndex].applySetup(piecesetup, true);
            }
            boardView.repaint();
            if (chatWindow != null) {
                chatWindow.refreshState();
            }
        }
    }

    /**
     * Tokens split on spaces or commas: the first is an icon index, the second a seat, and the
     * text after the first comma is the setup. For "4 1,rest" seat 1 gets icon 4 and "rest" is
     * parsed. An echo of the player's own seat only updates the icon and is not counted.
     */
    protected void handleOpponentSetup(String s) {
        StringTokenizer stringtokenizer = new StringTokenizer(s, " ,");
        int i = Integer.parseInt(stringtokenizer.nextToken());
        byte byte0 = Byte.parseByte(stringtokenizer.nextToken());
        // An icon index out of range leaves the current icon unchanged.
        if (i >= 0 && i < pieceImages.length) {
            playerIcons[byte0] = pieceImages[i];
        }
        if (byte0 != playerIndex) {
            piecesPlaced++;
            GameSetup piecesetup = GameSetup.parse(s.substring(s.indexOf(',') + 1));
            synchronized (syncLock) {
                playerPanels[byte0].applySetup(piecesetup, false);
            }
        }
        if (piecesPlaced == playerCount) {
            boardView.postStatus(Messages.getString("LET_COMBAT_BEGIN"), true);
        }
        boardView.repaint();
    }

    /**
     * Synchronized on the panel like submitSetup; it stores the player's own setup under newName,
     * with oldName passed through to the panel.
     */
    synchronized boolean saveSetup(String newName, String oldName) {
        return playerPanels[playerIndex].saveSetup(newName, oldName);
    }

    /**
     * On success the setup timer is stopped, the player's own setup is counted and the chosen flag
     * index is remembered; the result tells the caller whether the panel accepted the send.
     */
    protected synchronized boolean submitSetup(int flag) {
        setupSent = playerPanels[playerIndex].sendSetup(flag);
        if (setupSent) {
            stopTurnTimer(true);
            piecesPlaced++;
            chatWindow.refreshState();
            settings.setFlagIndex(flag);
            if (piecesPlaced == playerCount) {
                boardView.postStatus(Messages.getString("LET_COMBAT_BEGIN"), true);
            } else {
                boardView.showMessage(Messages.getString("WAITING_FOR_OPPONENTS"));
            }
        }
        return setupSent;
    }

    // Picks a distinct random selectable icon for every player.
    private void assignRandomFlags() {
        // Needs random from initialize and at least playerCount selectable indexes, or the loop
        // cannot finish.
        int list[] = new int[playerCount];
        playerIcons = new Image[playerCount];
        int i = 0;
        do {
            int j = -1;
            // An index in range of pieceImages, for example 17 % 12 = 5 for twelve images.
            int k = Math.abs(random.nextInt()) % pieceImages.length;
            if (FlagIcon.isSelectable(k)) {
                j = 0;
                // The scan stops at the first index already chosen; j == i means k is new, while a
                // non-selectable k leaves j at -1 and is skipped.
                for (; j < i && list[j] != k; j++) {
                }
            }
            if (j == i) {
                list[j] = k;
                i++;
            }
        } while (i < playerCount);
        for (int l = 0; l < list.length; l++) {
            playerIcons[l] = pieceImages[list[l]];
        }
    }

    /**
     * Tokens in order: player count, a value passed to boardView.startGame, one name per player, a
     * game type, an integer and an optional integer. For "2 8 alice bob 1 30" the count is 2, the
     * value 8 and the names alice and bob, and GameInfo gets 1, 30 and 0.
     */
    protected void startSetupPhase(String s) {
        StringTokenizer stringtokenizer = new StringTokenizer(s);
        playerCount = Byte.parseByte(stringtokenizer.nextToken());
        playerNames = new String[playerCount];
        piecesPlaced = 0;
        drawPending = false;
        breakPending = false;
        breakActive = false;
        opponentDisconnected = false;
        endOfTurn = false;
        assignRandomFlags();
        byte byte0 = Byte.parseByte(stringtokenizer.nextToken());
        // Marks the game in progress only for two players with the value 8.
        inProgress = playerCount == 2 && 8 == byte0;
        for (byte byte1 = 0; byte1 < playerCount; byte1++) {
            playerNames[byte1] = stringtokenizer.nextToken();
            // The seat is the index of the name equal to username; if no name matches, playerIndex
            // keeps its previous value.
            if (playerNames[byte1].equals(username)) {
                playerIndex = byte1;
            }
        }

        // The tab title reads names 0 and 1, so at least two players are needed.
        tabbedPane.addTab((new StringBuilder()).append(playerNames[0]).append(" / ").append(playerNames[1]).toString(), boardView);
        tabbedPane.setSelectedComponent(boardView);
        byte byte2 = Byte.parseByte(stringtokenizer.nextToken());
        int i = Integer.parseInt(stringtokenizer.nextToken());
        int j = 0;
        if (stringtokenizer.hasMoreTokens()) {
            j = Integer.parseInt(stringtokenizer.nextToken());
        }
        gameInfo = new GameInfo(byte2, i, j);
        boardView.startGame(byte0, playerCount);
        chatWindow.setSetup(gameInfo.getSetup());
        boardView.createSides(byte2);
        playerPanels = boardView.getSides();
        for (int k = 0; k < playerCount; k++) {
            playerPanels[k].setTextColor(chatWindow.getTextColor());
            playerPanels[k].setFillColor(chatWindow.getFillColor());
        }

        if (null != currentImages[currentImages.length - 1]) {
            chatWindow.setIconImage(currentImages[currentImages.length - 1]);
        }
        // The two-player setup option is offered only when the game is pre-arranged and has
        // exactly two players.
        chatWindow.setTwoPlayerSetup(gameInfo.isPreArranged() && 2 == playerCount);
        chatWindow.setPlayerNames(playerNames, playerIndex);
        chatWindow.setTimesVisible(gameInfo.isTimerVisible());
        chatWindow.setResizable(false);
        chatWindow.pack();
        chatWindow.setVisible(true);
        if (isFullScreen()) {
            chatWindow.setExtendedState(chatWindow.getExtendedState() | Frame.ICONIFIED);
        }
        setMode(GamePhase.IN_SETUP);
        playSoundEffect(13);
        // The setup timer is created last. submitSetup stops it through stopTurnTimer(true), which
        // needs it to be non-null.
        turnTimer = new CountdownTimer(5, 1, this);
    }

    protected void onMove(MoveEvent moveevent) {
        getBoardView().onMoveReceived(moveevent);
    }

    /**
     * true means the setup was submitted and simply cancels the timer. false is the expiry path:
     * if the timer still exists, the expiry is shown and an abandon is sent. Both paths run under
     * the panel lock shared with submitSetup, so a submit and an expiry cannot interleave.
     */
    synchronized void stopTurnTimer(boolean flag) {
        if (flag) {
            turnTimer.stop();
            turnTimer = null;
        } else if (turnTimer != null) {
            boardView.showStatus(Messages.getString("TIMEXPIRED_ABANDONGAME"));
            getGameController().sendAbandon();
            turnTimer = null;
        }
    }

    /**
     * The arrival is always added to the chat room and SlotTable; the sound and status text depend
     * on chatEnabled and the current phase.
     */
    protected void onPlayerArrived(Address address) {
        String s = address.getName();
        if (chatEnabled) {
            if (GamePhase.IN_CHATROOM == mode) {
                playSoundEffect(14);
            }
            showStatus((new StringBuilder()).append(s).append(" ").append(Messages.getString("ARRIVED")).toString());
        }
        chatRoom.notifyPlayerArrived(address);
        SlotTable.register(address);
    }

    void onPlayerLeftChat(String s) {
        if (GamePhase.IN_CHATROOM == mode) {
            playSoundEffect(15);
        }
        chatRoom.showPlayerLeft(s);
    }

    protected BoardPanel getBoardView() {
        return boardView;
    }

    /**
     * Returns null when there is no connection; most callers dereference the result directly.
     */
    protected ServerCommands getGameController() {
        return network != null ? network.getCommands() : null;
    }

    public GamePhase getMode() {
        return mode;
    }

    /**
     * sounds must hold at least 16 entries. Marking the panel terminated stops terminate from
     * running again until connect.
     */
    protected void cleanupResources() {
        // Sound 15 is also the sound for a player leaving the chat room.
        if (sounds[15] != null) {
            playSoundEffect(15);
        }
        if (chatWindow != null) {
            debugLog("terminate: cleaning game chat room");
            chatWindow.clear();
            Messages.unregister(chatWindow);
            // Removes the chat window from the same code that setGameListeners registers it for.
            network.unregisterListener(chatWindow, (byte) 118);
            chatWindow = null;
            boardView.setActionPanel(null);
        }
        if (chatRoom != null) {
            debugLog("terminate: cleaning chat room");
            // The chat room is kept and only asked to refresh; shutdownNetwork decides whether it
            // is dropped.
            chatRoom.requestRefresh();
        }
        if (loginDialog != null) {
            loginDialog.setVisible(false);
            loginDialog.dispose();
            loginDialog = null;
        }
        if (turnTimer != null) {
            turnTimer.stop();
            turnTimer = null;
        }
        if (breakTimer != null) {
            breakTimer.stop();
            breakTimer = null;
        }
        debugLog("terminate: setting m_terminated to true");
        terminated = true;
        chatEnabled = false;
    }

    protected void shutdownNetwork() {
        // Interrupts the media loader thread if it is still running; any exception is printed.
        if (loader != null && loader.isAlive()) {
            try {
                debugLog("Interrupting loader.");
                loader.interrupt();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Only in applet mode is the chat room reference dropped.
        if (chatRoom != null && isAppletMode()) {
            chatRoom = null;
            System.gc();
        }
        if (network != null) {
            debugLog("terminate: stopping networker");
            network.stop();
            network = null;
        }
        // The reminder appears only after a closed session for an unregistered user with a name,
        // about one time in three, since the absolute remainder of nextInt() % 3 is 1 for a third
        // of values; it opens on the event thread.
        if (isSessionClosed() && !isRegistered() && null != getUsername() && getUsername().length() > 0 && Math.abs(random.nextInt() % 3) == 1) {
            RegisterNagDialog registernagdialog = new RegisterNagDialog(this);
            Runnable r = new WindowShower(this, registernagdialog);
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                SwingUtilities.invokeLater(r);
            }
        }
    }

    /**
     * A non-forced terminate, which leads to the reconnect dialog unless the session is already
     * closed.
     */
    protected void disconnect() {
        terminate(false);
    }

    /**
     * flag goes to terminate; s is not used.
     */
    protected synchronized void disconnectWithReason(boolean flag, String s) {
        terminate(flag);
    }

    protected synchronized void terminate(boolean flag) {
        debugLog((new StringBuilder()).append("Client terminate().  m_terminated = ").append(terminated).toString());
        // The chat room is marked disconnected even when an earlier terminate already ran.
        setChatConnected(false);
        if (!terminated) {
            // A closed session or a forced quit tears everything down; otherwise the network is
            // kept for the reconnect dialog. In the quit branch the mode changes first. Leaving a
            // game phase unregisters the game listeners through network; cleanupResources
            // unregisters chatWindow itself, and it and shutdownNetwork then set both to null.
            if (isSessionClosed() || flag) {
                setMode(GamePhase.QUITTING);
                cleanupResources();
                shutdownNetwork();
            } else {
                cleanupResources();
                setMode(GamePhase.STATE_RECONNECTING);
            }
        }
    }

    /**
     * Forces a full terminate, then disposes the registration dialog and resets MediaLoader's
     * shared instance.
     */
    public void destroy() {
        debugLog("destroy()");
        terminate(true);
        if (infoDialog != null) {
            infoDialog.setVisible(false);
            infoDialog.dispose();
            infoDialog = null;
        }
        loader = null;
        MediaLoader.resetInstance();
    }

    public void onPing(long l) {
        debugLog((new StringBuilder()).append("Ping delay: ").append(l).toString());
    }

    /**
     * Posts a plain-text report with the username, versions, applet mode, Java version, current
     * phase, the optional line being processed and the stack trace, then reads the reply line by
     * line only to log it. Any IOException is logged and dropped.
     */
    void reportError(Exception exception, String s) {
        try {
            URL url = new URL("http://www.gamesite.example/olg/webstratego/excreport.jsp");
            URLConnection urlconnection = url.openConnection();
            urlconnection.setDoInput(true);
            urlconnection.setDoOutput(true);
            urlconnection.setUseCaches(false);
            PrintWriter printwriter = new PrintWriter(urlconnection.getOutputStream());
            if (username != null) {
                printwriter.println((new StringBuilder()).append("Username: ").append(username).toString());
            }
            printwriter.println((new StringBuilder()).append("Version: ").append(getVersion()).toString());
            printwriter.println(getBuildVersion());
            printwriter.println((new StringBuilder()).append("Applet: ").append(isAppletMode()).toString());
            printwriter.println((new StringBuilder()).append("Java: ").append(System.getProperty("java.version")).toString());
            printwriter.println((new StringBuilder()).append("Location: ").append(mode).toString());
            if (s != null) {
                printwriter.println((new StringBuilder()).append("Processing line: ").append(s).toString());
            }
            exception.printStackTrace(printwriter);
            printwriter.flush();
            printwriter.close();
            InputStream inputstream = urlconnection.getInputStream();
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
            String s1 = null;
            try {
                while ((s1 = bufferedreader.readLine()) != null) {
                    debugLog((new StringBuilder()).append("line: ").append(s1).toString());
                }
            } finally {
                try {
                    bufferedreader.close();
                    inputstream.close();
                } catch (IOException ioexception) {
                }
            }
        } catch (IOException ioexception1) {
            debugLog(ioexception1.toString());
        }
    }

    /**
     * A null host means the applet's code-base host. terminated and sessionClosed are reset so a
     * later terminate runs again. This needs chatRoom and baseListener, so initialize must run
     * first.
     */
    protected boolean connect(int i, String s) throws IOException {
        // Clears the emailed-password flag so a new login is not treated as one after a password
        // mail.
        passwordEmailed = false;
        if (s == null) {
            network = new Connection(applet.getCodeBase().getHost(), i, this);
        } else {
            network = new Connection(s, i, this);
        }
        chatRoom.setCommands(network.getCommands());
        // Base and chat-room codes are registered here; game codes wait for setMode to enter a
        // game phase.
        setBaseListeners(true);
        terminated = false;
        sessionClosed = false;
        return true;
    }

    /**
     * The chat-room codes are added or removed only while chatRoom exists, so the same chatRoom
     * must be present for removal as for adding.
     */
    private void setBaseListeners(boolean flag) {
        if (flag) {
            debugLog("Adding base listener...");
            for (int i = 0; i < baseListenerCodes.length; i++) {
                network.registerListener(baseListener, baseListenerCodes[i]);
            }

            if (chatRoom != null) {
                for (int j = 0; j < chatListenerCodes.length; j++) {
                    network.registerListener(chatRoom, chatListenerCodes[j]);
                }
            }
        } else {
            debugLog("Removing base listener...");
            for (int k = 0; k < baseListenerCodes.length; k++) {
                network.unregisterListener(baseListener, baseListenerCodes[k]);
            }

            if (chatRoom != null) {
                for (int l = 0; l < chatListenerCodes.length; l++) {
                    network.unregisterListener(chatRoom, chatListenerCodes[l]);
                }
            }
        }
    }

    /**
     * Besides the game codes, the game chat window is registered for code 118, so chatWindow
     * should exist when a game phase begins.
     */
    private void setGameListeners(boolean flag) {
        if (flag) {
            debugLog("Adding game listener...");
            for (int i = 0; i < gameListenerCodes.length; i++) {
                network.registerListener(gameListener, gameListenerCodes[i]);
            }
            network.registerListener(chatWindow, (byte) 118);
        } else {
            debugLog("Removing game listener...");
            for (int j = 0; j < gameListenerCodes.length; j++) {
                network.unregisterListener(gameListener, gameListenerCodes[j]);
            }

            network.unregisterListener(chatWindow, (byte) 118);
        }
    }

    /**
     * Builds the panel with no applet, so appletMode becomes false.
     */
    public GamePanel() {
        this(null);
    }

    /**
     * appletMode is static, so the last panel built decides it for all. random stays null until
     * initialize, and assignRandomFlags and shutdownNetwork depend on it.
     */
    protected GamePanel(JApplet japplet) {
        username = "";
        registered = false;
        inProgress = false;
        mode = GamePhase.IN_CHATROOM;
        passwordEmailed = false;
        // Left null until initialize creates the generator.
        random = null;
        terminated = false;
        applet = japplet;
        appletMode = applet != null;
        settings = new UserSession();
        resourceManager = new PageLauncher(applet);
        try {
            // A failure of Platform.initialize is printed and construction goes on.
            Platform.initialize();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public UserSession getSettings() {
        return settings;
    }

    public void refreshChat() {
        getChatRoom().disconnectSafely();
    }

    void reload() {
        refreshChat();
    }

    /**
     * Updates both the chat room and its menu's connection items; nothing happens before the chat
     * room exists.
     */
    protected void setChatConnected(boolean flag) {
        if (chatRoom != null) {
            chatRoom.setConnected(flag);
            chatRoom.getMenuBar().updateConnectionItems(flag);
        }
    }

    /**
     * Only views 0 to 2 are accepted; flag also refreshes the menu's graveyard selection.
     */
    public void applyGraveyardView(int i, boolean flag) {
        if (i >= 0 && i <= 2) {
            settings.setGraveyardView(i);
            if (boardView != null) {
                boardView.updateModeLabel(false);
                boardView.repaint();
            }
            if (flag) {
                getChatRoom().getMenuBar().refreshGraveyardSelection();
            }
        }
    }

    /**
     * Only themes 0 to 2 are accepted; boardView is repainted without a null check, so initialize
     * must have run.
     */
    public void setBoardTheme(int i) {
        if (i >= 0 && i <= 2) {
            settings.setBoardTheme(i);
            boardView.repaint();
        }
    }

    public boolean isProfanityFilterOn() {
        return profanityFilter.isEnabled();
    }

    protected void setSoundsEnabled(boolean flag) {
        settings.setSoundsEnabled(flag);
        if (chatRoom != null) {
            chatRoom.setSoundsEnabled(flag);
        }
    }

    /**
     * Private messages open in their own windows only while flag is set.
     */
    void setPrivateChat(boolean flag) {
        settings.setPrivateChatWindowEnabled(flag);
        chatRoom.setWindowsEnabled(flag);
    }

    protected void setProfanityFilterOn(boolean flag) {
        profanityFilter.setEnabled(flag);
        settings.setProfanityFilterOn(flag);
    }

    /**
     * True only when the language is not English, the country is not Canada or Japan, and a
     * Spanish language is paired with Spain. For example de_DE and es_ES give true, while fr_CA,
     * ja_JP and es_MX give false.
     */
    static boolean isNonEnglishLocale() {
        boolean flag = false;
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String s = locale.getLanguage();
            String s1 = locale.getCountry();
            if (!s.equals(Locale.ENGLISH.toString())) {
                if (!s1.equals(Locale.CANADA.getCountry()) && !s1.equals(Locale.CANADA_FRENCH.getCountry())) {
                    if (!s1.equals(Locale.JAPAN.getCountry())) {
                        if (!s.equals("es") || s1.equals("ES")) {
                            flag = true;
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * A negative stored view is replaced by 0 and saved, so later reads return the stored value.
     */
    public int getGraveyardView() {
        if (settings.getGraveyardView() < 0) {
            settings.setGraveyardView(0);
        }
        return settings.getGraveyardView();
    }

    /**
     * A negative stored theme is replaced by Geometry's default and saved.
     */
    public int getBoardStyle() {
        if (settings.getBoardTheme() < 0) {
            settings.setBoardTheme(Geometry.defaultBoardTheme());
        }
        return settings.getBoardTheme();
    }

    public int getThemeIndex() {
        if (settings.getThemeIndex() < 0) {
            settings.setThemeIndex(Geometry.defaultThemeIndex());
        }
        return settings.getThemeIndex();
    }

    /**
     * Indexes outside allImages are ignored; a valid one switches the current image row and saves
     * it.
     */
    public void setBoardSet(int i) {
        if (i >= 0 && i < allImages.length) {
            currentImages = allImages[i];
            settings.setThemeIndex(i);
            boardView.repaint();
        }
    }

    /**
     * Always false here; startGame and startSetupPhase minimize the chat window only when it
     * returns true.
     */
    public boolean isFullScreen() {
        return false;
    }

    protected void initialize() {
        mode = GamePhase.IN_CHATROOM;
        // syncLock, the handlers and filters below, random and the image arrays are all set up
        // here, so this must run before connect or any game message.
        syncLock = new Object();
        Page.register((short) 0, new DefaultStreamFactory());
        Messages.setBundle("webstratego");
        Messages.setLocale(Locale.getDefault());
        // The handlers are built only once and kept across repeated calls, while clientHandler is
        // rebuilt every time.
        if (baseListener == null) {
            baseListener = new ServerMessageHandler(this);
        }
        if (gameListener == null) {
            gameListener = new ClientHost(this);
        }
        clientHandler = new AccountListener(this);
        if (chatFilter == null) {
            chatFilter = new Translations();
            // Rewrites mentions and links of other game sites in chat.
            chatFilter.addKey("gravon", " ");
            chatFilter.addPrefix("http://www.gravon.net", "http://www.strategy-fans.example/stratego");
            chatFilter.addPrefix("http://www.gravon.de", "http://www.strategy-fans.example/stratego");
        }
        if (profanityFilter == null) {
            profanityFilter = new Translations();
        }
        // A failed load is ignored; the chat filter keeps its built-in rules and the profanity
        // filter stays empty.
        try {
            URL url = new URL("http://www.gamesite.example/olg/chatfilter.txt");
            chatFilter.load(url);
            URL url1 = new URL("http://www.gamesite.example/olg/chatfilter_profane.txt");
            profanityFilter.load(url1);
        } catch (MalformedURLException malformedurlexception) {
        } catch (IOException ioexception) {
        }
        // The profanity filter starts in the saved on or off state.
        profanityFilter.setEnabled(settings.isProfanityFilterOn());
        random = new Random();
        loader = MediaLoader.getInstance(this);
        allImages = new Image[MediaLoader.getStandaloneInstance().getPieceRows()][];
        for (int i = 0; i < allImages.length; i++) {
            allImages[i] = new Image[MediaLoader.getStandaloneInstance().getPieceCols()];
        }

        currentImages = allImages[0];
        pieceImages = new Image[MediaLoader.getStandaloneInstance().getTileCount()];
        titleFont = new Font("Arial", Font.BOLD, 14);
        uiFont = new Font("Arial", Font.BOLD, 14);
        setFont(uiFont);
        // The chat room is built once; with no applet it gets a null applet context.
        if (chatRoom == null) {
            AppletContext appletcontext = applet != null ? applet.getAppletContext() : null;
            chatRoom = new GameRoomPanel(this, resourceManager, appletcontext);
        }
        setLayout(new BorderLayout(5, 0));
        LobbyPanel lobbypanel = new LobbyPanel(chatRoom);
        // After the lobby observes the chat room, so its message bell follows the sound setting.
        chatRoom.setSoundsEnabled(settings.isSoundsEnabled());
        // Replaced by the scheme's background when setColorScheme runs below.
        UIManager.put("TabbedPane.contentAreaColor", Color.red);
        tabbedPane = new DetachableTabbedPane(false);
        tabbedPane.setCloseIcon(new ImageIcon(MediaLoader.getStandaloneInstance().getCloseIcon()));
        tabbedPane.setDetachIcon(new ImageIcon(MediaLoader.getStandaloneInstance().getMaximizeIcon()));
        tabbedPane.setOpaque(true);
        tabbedPane.setFont(uiFont);
        tabbedPane.addTabClickListener(new ForfeitClickHandler(this));
        tabbedPane.addTabPressListener(new SelectionHandler(this));
        mainPanel = new JPanel(new BorderLayout(0, 0));
        mainPanel.add("Center", lobbypanel);
        // The lobby tab is added locked, so its tab cannot be closed or detached like game tabs.
        tabbedPane.addTabLocked("Main", mainPanel, true);
        // Runs after mainPanel and tabbedPane exist so they receive the saved colors; boardView is
        // created only afterwards.
        setColorScheme(settings.getColorScheme());
        boardView = new BoardPanel(uiFont, this);

        add("Center", tabbedPane);

        // mode is already IN_CHATROOM, so no listeners change; the call only reports the phase to
        // the chat room.
        setMode(GamePhase.IN_CHATROOM);
        showStatus(getAboutText());
    }

    /**
     * Logs in again with the stored username and password, which onAuthenticated copied from the
     * login dialog.
     */
    void resumeSession() {
        // From STATE_RECONNECTING this phase change registers the base listeners again before the
        // new login.
        setMode(GamePhase.IN_CHATROOM);
        connectAndLogin(username, password);
    }

    /**
     * Null credentials make connectAndLogin show the login dialog instead of submitting it.
     */
    void joinRoom() {
        connectAndLogin(null, null);
    }

    /**
     * Needs network from connect. The flags are reset so that a later terminate runs again. With
     * both credentials set, the dialog is filled and submitted without this method showing it;
     * otherwise it is shown and focused.
     */
    protected void connectAndLogin(String s, String s1) {
        terminated = false;
        sessionClosed = false;
        network.getPinger().addListener(this);
        setChatConnected(true);
        loginDialog = new LoginDialog2(clientHandler, getParentFrame(), getBackgroundColor(), getForegroundColor(), MediaLoader.getStandaloneInstance().getButtonStack());
        loginDialog.setResizable(false);
        if (s != null && s1 != null) {
            loginDialog.fillAndSubmit(s, s1, true);
        } else {
            loginDialog.setVisible(true);
            loginDialog.requestFocus();
        }
    }

    String getProfileName() {
        return profileName;
    }

    protected void revalidateLayout() {
        validate();
    }

    /**
     * Only in applet mode does this connect to serverPort and serverName and start the login; a
     * connection failure shows an error frame, quits and destroys the panel.
     */
    protected void onImagesLoaded() {
        showStatus(Messages.getString("IMAGE_LOADING_COMPLETE"));
        if (chatRoom != null) {
            chatRoom.onResourcesLoaded();
        }
        if (isAppletMode()) {
            try {
                connect(serverPort, serverName);
                joinRoom();
            } catch (IOException ioexception) {
                new NetworkErrorFrame(appletMode);
                setMode(GamePhase.QUITTING);
                destroy();
            }
        }
    }

    protected GameRoomPanel getChatRoom() {
        return chatRoom;
    }

    protected GameInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * The three phases during which the game listeners are registered.
     */
    private boolean isInGameState(GamePhase phase) {
        return phase == GamePhase.IN_SETUP
                || phase == GamePhase.IN_GAME
                || phase == GamePhase.WATCHING;
    }

    /**
     * Listeners change only when crossing into or out of the game phases, so IN_SETUP to IN_GAME
     * keeps them. Entering STATE_RECONNECTING removes the base listeners, and only IN_CHATROOM
     * directly after it restores them. The per-phase UI work runs outside the lock.
     */
    protected void setMode(GamePhase state) {
        GamePhase prev;
        synchronized (stateLock) {
            prev = mode;
            mode = state;
            boolean newInGame = isInGameState(mode);
            boolean oldInGame = isInGameState(prev);
            if (newInGame && !oldInGame) {
                setGameListeners(true);
            } else if (!newInGame && oldInGame) {
                setGameListeners(false);
            }
            if (mode == GamePhase.IN_CHATROOM &&
                    prev == GamePhase.STATE_RECONNECTING) {
                setBaseListeners(true);
            } else if (mode == GamePhase.STATE_RECONNECTING) {
                setBaseListeners(false);
            }
        }
        debugLog("Changing mode: " + prev + "->" + state);
        switch (mode) {

            case QUITTING:
                if (chatRoom != null) {
                    chatRoom.setControlsEnabled(false);
                }
                tabbedPane.remove(boardView);
                // Unregistered users get a registration prompt thread, but only when a
                // registration page was loaded by loadPages.
                if (!isRegistered() && NamedUrl.lookup("REGISTRATION_PAGE") != null) {
                    (new RegistrationPromptThread(this)).start();
                }
                break;

            // Falls through, so the game start message is followed by the same repaint as watching
            // and setup.
            case IN_GAME:
                showStatus(Messages.getString("THE_GAME_BEGINS"));

            case WATCHING:
            case IN_SETUP:
                boardView.repaint();
                break;

            case STATE_RECONNECTING:
                if (chatRoom != null) {
                    chatRoom.setControlsEnabled(false);
                }
                // The reconnect dialog receives the current connection and this panel, and is
                // shown with a reconnecting message.
                ReconnectDialog reconnectdialog = new ReconnectDialog(parentFrame, network, this);
                reconnectdialog.showTimer("System", " attempting to reconnect...");
                reconnectdialog.setVisible(true);
                reconnectdialog.requestFocus();
                break;
        }
        // Every call is reported to the chat room, even when the phase does not change.
        if (chatRoom != null) {
            chatRoom.sendStatus(state);
        }
    }

    JApplet getApplet() {
        return applet;
    }

    /**
     * Writes through the applet, so it needs one.
     */
    public void showStatus(String s) {
        applet.showStatus(s);
    }

    /**
     * The first token is the defeated seat. For "1" with playerIndex 0 the status names
     * playerNames[1] as vanquished, and that seat's panel is marked defeated when it exists. A
     * watcher then leaves watch mode, which ends in handleResult(EXIT_WATCH).
     */
    void handleDefeat(String s) {
        byte byte0 = Byte.parseByte((new StringTokenizer(s)).nextToken());
        if (byte0 == playerIndex) {
            showStatus(Messages.getString("YOU_HAVE_BEEN_DEFEATED"));
        } else {
            showStatus((new StringBuilder()).append(playerNames[byte0]).append(" ").append(Messages.getString("HAS_BEEN_VANQUISHED")).toString());
        }
        if (playerPanels != null && playerPanels[byte0] != null) {
            playerPanels[byte0].markDefeated();
        }
        if (isWatching()) {
            setWatchMode(null, false);
        } else {
            repaint();
        }
    }

    public boolean isEndOfTurn() {
        return endOfTurn;
    }

    void markTurnOver() {
        endOfTurn = true;
    }

    /**
     * Ignored once markTurnOver has run. true hands the turn to the player when any of their
     * pieces can move; false means the turn was lost to the timer and plays the error sound.
     */
    protected void handleTurnChange(boolean flag) {
        if (!isEndOfTurn()) {
            boardView.setMyTurn(flag);
            if (flag) {
                // With no legal move, the player resigns if the opponent can move; otherwise a
                // draw is sent because nobody can move. markTurnOver comes first, so a later turn
                // change does not send the request again.
                if (boardView.hasMovablePiece(playerIndex)) {
                    showStatus("It is now your turn!");
                    chatWindow.setTurn(flag);
                } else if (boardView.opponentHasMovablePiece()) {
                    boardView.postStatus(Messages.getString("YOU_CANT_MOVE_YOU_LOSE"), true);
                    markTurnOver();
                    getGameController().sendResign();
                } else {
                    boardView.showStatus(Messages.getString("NO_ONE_CAN_MOVE_DRAW"));
                    markTurnOver();
                    getGameController().sendDraw();
                }
            } else {
                boardView.postStatus(Messages.getString("TIMEOUT_LOST_YOUR_TURN"), true);
                playSoundEffect(0);
            }
        }
    }

    void setDrawPending(boolean flag) {
        drawPending = flag;
    }

    void setBreakPending(boolean flag) {
        breakPending = flag;
    }

    boolean isBreakActive() {
        return breakActive;
    }

    boolean isDrawPending() {
        return drawPending;
    }

    boolean isBreakPending() {
        return breakPending;
    }

    boolean isOpponentDisconnected() {
        return opponentDisconnected;
    }

    /**
     * Set by onPlayerDisconnected and onPlayerReturned, and cleared at each setup or game start.
     */
    private boolean opponentDisconnected;

    /**
     * Tokens come in pairs of a name and a URL; i numbers the pairs in order, and a pair whose URL
     * is malformed is skipped but still uses up a number. When the list is done, the room list
     * refreshes, and guests without an emailed password get their controls back.
     */
    protected void loadPages(String s) {
        StringTokenizer stringtokenizer = new StringTokenizer(s);
        int i = 0;
        do {
            if (!stringtokenizer.hasMoreTokens()) {
                break;
            }
            try {
                String s1 = stringtokenizer.nextToken();
                String s2 = stringtokenizer.nextToken();
                if (sessionToken != null) {
                    // Put the session token first in the query string.
                    int j = s2.indexOf('?');
                    // "a.jsp" becomes "a.jsp?TOKEN" and "a.jsp?x=1" becomes "a.jsp?TOKEN&x=1",
                    // with TOKEN standing for sessionToken.
                    if (j == -1) {
                        s2 = (new StringBuilder()).append(s2).append("?").toString();
                        s2 = (new StringBuilder()).append(s2).append(sessionToken).toString();
                    } else {
                        String s3 = s2.substring(j + 1);
                        String s4 = s2.substring(0, j + 1);
                        s4 = (new StringBuilder()).append(s4).append(sessionToken).toString();
                        s4 = (new StringBuilder()).append(s4).append("&").toString();
                        s2 = (new StringBuilder()).append(s4).append(s3).toString();
                    }
                }
                NamedUrl namedurl = new NamedUrl(s1, s2, i);
                debugLog((new StringBuilder()).append("built wpl: ").append(s1).append(":").append(s2).toString());
                NamedUrl.register(namedurl);
                debugLog((new StringBuilder()).append("pages size: ").append(NamedUrl.getCount()).toString());
            } catch (MalformedURLException malformedurlexception) {
                malformedurlexception.printStackTrace();
            }
            i++;
        } while (true);
        getChatRoom().refreshRoomList();
        if (!isRegistered() && !isPasswordEmailed()) {
            getChatRoom().setControlsEnabled(true);
        }
    }

    /**
     * Prints only while Debug.active is set; otherwise messages are dropped.
     */
    protected static void debugLog(String s) {
        if (Debug.active) {
            System.out.println(s);
        }
    }
}
