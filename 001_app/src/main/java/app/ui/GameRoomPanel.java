/*
 * Game-room controller built on the base controller that ties the client panel to the server
 * connection. Observers, including the menu bar registered at construction, get numbered change
 * codes for state such as join status, registration and sounds. Server messages arrive through
 * onByteString, keyed by a byte, and either send options back, clear the pending join, or forward
 * text. Joining goes through tryJoin or requestJoin, which set joinPending before sending. While
 * joinPending is set, a new join is refused until leave or a server reply clears it.
 */
package app.ui;

import java.applet.AppletContext;
import java.awt.Frame;
import java.awt.Image;
import java.util.StringTokenizer;

public class GameRoomPanel extends BaseGameController implements ByteStringCallback{
    private final MainMenuBar menuBar;
    private final GamePanel client;
    /**
     * True from a sent create or join request until leave or server keys 117, 125 or 102 clear it.
     */
    private boolean joinPending = false;
    /**
     * Name of the game last passed to requestJoin; it starts as "none".
     */
    private String pendingGame = "none";

    /****************
     Excluded games
     ****************/
    public static final int[] excludedIds = {};
    /****************
     Excluded flagsets
     ****************/
    public static final int[] excludedFlags = {};
    /****************
     Game specific excluded flagsets
     ****************/
    public static final int[][] excludedFlagsPerId = {{}, {}, {}, {}, {}};
    /*********************************
     Forbidden flags (in extra flags)
     *********************************/
    public static final int[] forbiddenFlags = {4, 1};
    /*********************************
     Required flags (in extra flags)
     *********************************/
    public static final int[] requiredFlags = {2};

    /**
     * Bits that must all be set in extraFlags; extraFlags 0 fails, while 2 passes every extra-flag
     * check.
     */
    public GameRoomPanel(GamePanel parent, PageOpener opener, AppletContext aContext) {
        super(opener, aContext);
        client = parent;
        super.busy = false;
        menuBar = new MainMenuBar(client);
        // Registering the menu bar here makes it receive every notifyChange code this controller
        // sends.
        super.addObserver(menuBar);
    }

    public MainMenuBar getMenuBar() { return menuBar; }
    /**
     * The text is the first welcome string, the version, two spaces, the build version, then the
     * second welcome string, and it ends in a blank line.
     */
    public String buildWelcomeMessage() {
        StringBuilder builder = new StringBuilder();
        builder.append(com.belmerex.util.Messages.getString("WELCOME_MESSAGE1"));
        builder.append(GamePanel.getVersion());
        builder.append("  ");
        builder.append(GamePanel.getBuildVersion());
        builder.append("\n");
        builder.append(com.belmerex.util.Messages.getString("WELCOME_MESSAGE2"));
        builder.append("\n");
        builder.append("\n");
        return builder.toString();
    }
    /**
     * Clearing ownPlayer lets notifyPlayerArrived take the next matching player again.
     */
    public void requestRefresh() {
        super.requestRefresh();
        SlotTable.reset();
        ownPlayer = null;
        super.ignoredUsers.clear();
        // The frame is hidden, disposed and nulled, so a later refresh skips it.
        if (mainFrame != null) {
            mainFrame.setVisible(false);
            mainFrame.dispose();
            mainFrame = null;
        }
    }

    /**
     * Observers get code 28 with the new phase.
     */
    void sendStatus(final GamePhase status) { notifyChange(28, status); }
    /**
     * Observers get code 13 with the text of the new game.
     */
    public void announceNewGame(final String game) { notifyChange(13, game); }
    /**
     * Observers get code 31 with the registered state, which decides the game options a player
     * may choose.
     */
    public void setRegistered(final boolean registered) { notifyChange(31, new Boolean(registered)); }
    /**
     * Observers get code 49 with the state of the chat sound.
     */
    public void setSoundsEnabled(final boolean enabled) { notifyChange(49, new Boolean(enabled)); }
    protected void processEvent(Message message) {
        super.processEvent(message);
    }
    public void refreshRoomList() {
        super.refreshRoomList();
        // Once the base list is refreshed, the web pages menu is filled and enabled.
        getMenuBar().populateWebpages();
        getMenuBar().setMenuEnabled(MenuId.WEBPAGES, true);
    }

    void setJoinPending(boolean canJoin) {
        joinPending = canJoin;
        // Observers get code 11 with the new join state.
        super.notifyChange(11, new Boolean(joinPending));
    }

    public Image getIcon() { return client.currentImages[0]; }

    /**
     * Forwarded only when the settings accept buzzes.
     */
    protected void notifyServerInfo(String value) {
        if (client.getSettings().isBuzzEnabled())
            super.notifyServerInfo(value);
    }

    /**
     * Keys 91, 61 and 123 expect a value of two tokens, a name then a number; for example key 91
     * with "opt 5" sends byte option "opt" as 5.
     */
    public void onByteString(byte key, String value) {
        switch (key) {
            case 91:
                StringTokenizer tokens = new StringTokenizer(value);
                // A missing second token, or a number that does not parse or fit the type, such as
                // 200 for a byte, throws out of this method.
                sendByteOption(tokens.nextToken(), Byte.parseByte(tokens.nextToken()));
                break;
            case 61:
                tokens = new StringTokenizer(value);
                sendShortOption(tokens.nextToken(), Short.parseShort(tokens.nextToken()));
                break;
            case 117:
            case 125:
                setJoinPending(false);
                break;
            case 123:
                tokens = new StringTokenizer(value);
                // Any integer above zero counts as true, so "opt 0" sends false.
                sendBooleanOption(tokens.nextToken(), Integer.parseInt(tokens.nextToken()) > 0);
                break;
            case 105:
                notifyServerInfo(value);
                break;
            case 102:
                setJoinPending(false);
                client.showStatus(value);
                break;
            case 103:
                addGameInfo(value);
                break;
            // Keys not listed are ignored.
            default:
        }
    }

    /**
     * Only the first player whose name matches our username is kept, until requestRefresh clears
     * it.
     */
    public void notifyPlayerArrived(final Address player) {
        // The name match uses equals, so it is case-sensitive.
        if (ownPlayer == null && player.getName().equals(client.getUsername())) {
            ownPlayer = player;
        }
        super.notifyPlayerArrived(player);
    }

    public void handleInput(final String line) {
        client.showStatus(line);
    }
    public void playSound(final int sound) { client.playSoundEffect(sound); }
    public boolean isPrivileged() { return client.isRegistered(); }
    public boolean isInChatroom() { return client.getMode() == GamePhase.IN_CHATROOM;  }
    public boolean isWatching() { return client.isWatching(); }
    public String getCurrentName() { return client.getUsername(); }
    public String getPassword() { return client.getPassword(); }
    public Frame getFrame() { return client.getParentFrame(); }
    public void disconnectSafely() {
        // sessionClosed is set before the base disconnect runs, and the client is terminated only
        // after that returns.
        client.sessionClosed = true;
        super.disconnectSafely();
        client.terminate(true);
    }

    public void openInbox() { offlineMessenger.openInbox(getCurrentName(), getPassword()); }

    public boolean isIdNotBanned(int gameId) {
        // While excludedIds is empty, this returns true for every id.
        boolean valid = true;
        for (int k = 0; k < excludedIds.length && valid; k++) {
            if (excludedIds[k] == gameId) {
                valid = false;
            }
        }
        return valid;
    }

    public boolean tryJoin(int tableNumber, int seatNumber, int gameId, short setupId, int flags, String setupName, int extraFlags) {
        boolean returnState = false;

        // A pending join refuses the request with a status message and sends nothing.
        if (joinPending) {
            client.showStatus(com.belmerex.util.Messages.getString("ALREADYJOINEDUNJOINFIRST"));
            return returnState;
        }
        returnState = true;
        // Privileged players skip every check; each loop below stops as soon as one check fails.
        if (!isPrivileged()) {
            for (int n = 0; returnState && n < excludedIds.length; n++) {
                if (gameId == excludedIds[n]) {
                    returnState = false;
                }
            }
            for (int k = 0; returnState && k < excludedFlags.length; k++) {
                // Any shared bit with an excluded flag fails the join.
                if ((flags & excludedFlags[k]) > 0) {
                    returnState = false;
                }
            }
            for (int k = 0; returnState && k < forbiddenFlags.length; k++) {
                if ((extraFlags & forbiddenFlags[k]) > 0) {
                    returnState = false;
                }
            }
            for (int k = 0; returnState && k < requiredFlags.length; k++) {
                if ((extraFlags & requiredFlags[k]) == 0) {
                    returnState = false;
                }
            }
            for (int k = 0; returnState && k < excludedFlagsPerId[gameId].length; k++) {
                if ((flags & excludedFlagsPerId[gameId][k]) > 0) {
                    returnState = false;
                }
            }
        }
        if (returnState) {
            // The pending state is set before the create request is sent.
            setJoinPending(true);
            serverConnection.sendCreateGame(tableNumber, seatNumber, gameId, setupId, flags, setupName, extraFlags);
        }
        return returnState;
    }

    public boolean isJoined() { return joinPending; }
    public void leave() {
        // The leave request is sent only while a join is pending, and pending is cleared first.
        if (isJoined()) {
            setJoinPending(false);
            serverConnection.sendLeave();
        }
    }

    public boolean requestJoin(String gameName, String userPassword) {
        boolean canJoin = false;
        Page savedGame = null;
        // A null name, or a join already pending, returns false without sending.
        if (gameName == null || isJoined()) return canJoin;
        savedGame = GameRules.find(gameName);
        // The join proceeds when the game is not found, is not full, or the client is registered.
        if (null == savedGame || !savedGame.isFull() || client.isRegistered()) {
            setJoinPending(true);
            canJoin = true;
            pendingGame = gameName;
            GamePanel.debugLog("Requesting join: " + pendingGame);
            serverConnection.sendJoinRequest(pendingGame, userPassword);
        }
        return canJoin;
    }

    public void sendWatch(String game, String password) {
        // A null password is sent as an empty string.
        if (null == password) password = "";
        serverConnection.sendWatch(game, password);
    }

    UserSession getSession(){
        return client.getSettings();
    }
}
