/*
 * Turns user actions, slash commands and server events into typed notifications for the
 * Observable's observers, and forwards requests to a ConnectionBase and a PageOpener. Nearly every
 * method ends in notifyChange, which wraps a numeric type code and an optional value in a
 * KeyValuePair, so observers tell events apart by that code. Shared state includes an ignore list,
 * per-user buzz times, a busy flag around game-info requests, an input history and a map of
 * private-message windows guarded by its own lock. setCommands must run before any network call,
 * since only disconnectSafely checks the connection for null.
 */
package app.ui;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.datatransfer.Clipboard;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Observable;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public abstract class BaseGameController extends Observable implements com.belmerex.util.LocaleListener, GameListener {
	
	/**
	 * Incremented once per processEvent call.
	 */
	protected int actionCount = 0;
	/**
	 * Ignored user names are the keys; the stored value is this controller, and only the presence
	 * of a key matters.
	 */
	protected final Hashtable ignoredUsers;
	/**
	 * Maps a user name to the Long time in milliseconds of that user's last allowed buzz.
	 */
	protected final Hashtable lastBuzzTimes;
	/**
	 * Flipped by the /admin command; no server call goes with the change.
	 */
	protected boolean adminMode = false;
	protected Address ownPlayer;
	protected ConnectionBase serverConnection;
	/**
	 * True from a sendMessage with waitForReply set until the next addGameInfo.
	 */
	protected boolean busy;
	private CommandHistory messageHistory;
	/**
	 * When false, processEvent opens no new private window and drops an existing one that is not
	 * visible.
	 */
	boolean windowsEnabled;
	protected final PageOpener pageOpener;
	protected final OfflineMessenger offlineMessenger;
	protected final AppletContext appletContext;
	protected final KeyTextTable textTable;
	protected JFrame mainFrame;
    public static Clipboard sharedClipboard = null;
	/**
	 * Maps a peer name to its ChildWindow; reads and writes happen inside synchronized
	 * (openWindows), and every window put here is also added as an observer.
	 */
	private HashMap openWindows = new HashMap();
	
    /**
     * serverConnection stays null until setCommands is called.
     */
    public BaseGameController(PageOpener opener, AppletContext context) {
    	ignoredUsers = new Hashtable();
    	lastBuzzTimes = new Hashtable();
    	windowsEnabled = true;
    	com.belmerex.util.Localizer.register(this);
    	pageOpener = opener;
    	offlineMessenger = new OfflineMessenger(pageOpener);
    	appletContext = context;
    	messageHistory = new CommandHistory();
    	textTable = new KeyTextTable();
    }
    
    public void setWindowsEnabled(boolean enabled) {
    	windowsEnabled = enabled;
    }
    
    public CommandHistory getMessageHistory() {
    	return messageHistory;
    }
    
    public boolean hasAppletContext() {
    	boolean varReturn = false;
    	
    	if (appletContext != null) {
    		varReturn = true;
    	}
    	
    	return varReturn;
    }
    
    public AppletContext getAppletContext() {
    	return appletContext;
    }
    
    public void setCommands(ConnectionBase connection) {
    	serverConnection = connection;
    }
    
    /**
     * Observers receive the new Locale under type 1.
     */
    public void applyLocale(Locale locale) {
    	notifyChange(1, locale);
    }
    
    public void refreshRoomList() {
    	fireEvent(44);
    }
    
    public void onResourcesLoaded() {
    	fireEvent(90);
    }
    
    public void showAbout() {
    	fireEvent(30);
    }
    
    public void setControlsEnabled(boolean enabled) {
    	notifyChange(29, new Boolean(enabled));
    }
    
    /**
     * Type 45 goes out first. Then, only for a non-empty user, a key request thread starts, and a
     * second message request thread starts only if messageKey is also non-empty. Both threads run
     * alongside the caller, so their results can arrive in either order.
     */
    public void setIdentity(String user, String messageKey, boolean flag) {
    	notifyChange(45, new Boolean(flag));
		if (!com.belmerex.util.StringUtil.isEmpty(user)) {
			KeyRequestThread keyThread = new KeyRequestThread(this, "FKEY", user);
			keyThread.start();
		    if (!com.belmerex.util.StringUtil.isEmpty(messageKey)) {
				MessageRequestThread messageThread = new MessageRequestThread(this, "OMSGS", user, messageKey);
				messageThread.start();
		    }
		}
    }
    
    public String getTextForKey(int key) {
    	return textTable.getEntry(key);
    }
    
    public void onHover(Page source) {
    	notifyChange(2, source);
    }
    
    /**
     * Passes false, so busy is cleared at once instead of being held until the reply.
     */
    public void requestGameInfo(String game) {
    	sendMessage(game, false);
    }
    
    /**
     * busy is set before sending, so isBusy() is already true when the request goes out. Only
     * addGameInfo clears it here.
     */
    public void sendMessage(String message, boolean waitForReply) {
    	busy = waitForReply;
		serverConnection.requestGameInfo(message);
    }
    
    /**
     * Observers get the game info while busy still holds its old value; it is cleared afterwards.
     */
    protected void addGameInfo(String line) {
    	notifyChange(12, Page.parse(line));
    	busy = false;
    }
    
    public boolean isBusy() {
    	return busy;
    }
    
    public void setConnected(boolean enabled) {
    	notifyChange(3, new Boolean(enabled));
    }
    
    public void setActive(boolean enabled) {
    	notifyChange(27, new Boolean(enabled));
    }
    
    public void showNotice(String notice) {
    	notifyChange(6, notice);
    }
    
    protected void fireEvent(int type) {
    	notifyChange(type, null);
    }
    
    /**
     * setChanged is needed because Observable.notifyObservers does nothing unless the changed flag
     * is set, and the flag is cleared again after observers run. Observers receive
     * KeyValuePair(type, value), with value null for plain events.
     */
    protected void notifyChange(int type, Object value) {
    	setChanged();
    	notifyObservers(new KeyValuePair(type, value));
    }
    
    public void requestRefresh() {
    	fireEvent(4);
    }
    
    /**
     * The nick's Address registration is dropped before observers get type 7.
     */
    public void showPlayerLeft(String nick) {
    	Address.unregister(nick);
    	notifyChange(7, nick);
    }
    
    /**
     * The name and the boxed value go out as a two-element array, and the type code tells the
     * value's width: 36 for short, 37 for byte, 38 for boolean.
     */
    public void sendShortOption(String name, short value) {
    	Object[] args = new Object[2];
    	args[0] = name;
    	args[1] = new Short(value);
    	notifyChange(36, args);
    }
    
    public void sendBooleanOption(String name, boolean value) {
    	Object[] args = new Object[2];
    	args[0] = name;
    	args[1] = new Boolean(value);
    	notifyChange(38, args);
    }
    
    public void sendByteOption(String name, byte value) {
    	Object[] args = new Object[2];
    	args[0] = name;
    	args[1] = new Byte(value);
    	notifyChange(37, args);
    }
    
    public void showTopic(String topic) {
    	notifyChange(8, topic);
    }
    
    public void notifyGameUpdated(String game) {
    	notifyChange(9, game);
    }
    
    public void notifyGameDropped(String game) {
    	notifyChange(26, game);
    }
    
    public void setShown(boolean visible) {
    	notifyChange(10, new Boolean(visible));
    }
    
    /**
     * True only when the user was on the list; processInput notifies type 17 only in that case.
     */
    public boolean removeIgnore(String user) {
    	boolean varReturn = false;
    	
    	if (ignoredUsers.remove(user) != null) {
    		varReturn = true;
    	}
    	
    	return varReturn;
    }
    
    public void addIgnore(String user) {
    	// Hashtable accepts no null key or value, so a null user throws NullPointerException; this
    	// serves as a non-null placeholder value.
    	ignoredUsers.put(user, this);
    }
    
    public boolean isIgnored(String user) {
    	return ignoredUsers.containsKey(user);
    }
    
    public void setColors(Color background, Color foreground) {
    	// Background goes out as type 34 before foreground as type 35, in two separate
    	// notifications.
    	notifyChange(34, background);
    	notifyChange(35, foreground);
    }
    
    public void setWatching(String name, boolean show) {
    	// Type 32 when show is true, 33 otherwise.
    	notifyChange((show ? 32 : 33), name);
    }
    
    public void copyToClipboard() {
    	fireEvent(15);
    }
    
    public void notifyPlayerArrived(Address player) {
    	notifyChange(5, player);
    }
    
    public boolean isAdminMode() {
    	return adminMode;
    }

    /**
     * Same effect as the /taze command: a kick through the connection, then type 20.
     */
    public void taze(String user) {
    	serverConnection.kick(user);
    	notifyChange(20, user);
    }
    
    public void showRankings() {
    	pageOpener.openRankingsPage();
    }
    
    public void showResults() {
    	pageOpener.openResultsPage();
    }
    
    public void showInstructions() {
    	pageOpener.openChatroomInstructions();
    }
    
    public void showMessageBoard() {
    	pageOpener.openMessageBoard();
    }
    
    public void showRegistration() {
    	pageOpener.openRegistrationPage();
    }
    
    public void showFeedback(String name) {
    	pageOpener.openFeedbackPage(name);
    	notifyChange(47, name);
    }
    
    public void setMuted(String user, boolean muted) {
    	serverConnection.setMuted(user, muted);
    	notifyChange(39, user);
    }
    
    public void setHidden(String user, boolean hidden) {
    	serverConnection.setHidden(user, hidden);
    	notifyChange(40, user);
    }
    
    public void disconnectSafely() {
		if (serverConnection != null) {
			serverConnection.close();
		}
    }
    
    /**
     * A buzz is rejected when the name is empty, ignored, or less than 30000 ms after the last
     * allowed buzz; rejected attempts notify 42 and leave the stored time unchanged. Example: last
     * allowed at 100000, a try at 125000 gives a gap of 25000 and is refused; at 130000 the gap is
     * 30000, not below the limit, so it is sent.
     */
    public void buzz(String user) {
    	long now = 0;
    	boolean allowed = true;
    	
		if (com.belmerex.util.StringUtil.isEmpty(user) || ignoredUsers.containsKey(user)) {
			allowed = false;
		} else {
	    	now = System.currentTimeMillis();
			if (lastBuzzTimes.containsKey(user)) {
				long lastRequest = ((Long)lastBuzzTimes.get(user)).longValue();
				// at most one request per user every 30 seconds
				if ((now - lastRequest) < 30000) {
					allowed = false;
				}
			}
		}
    	
    	if (allowed) {
    		// The time is stored before sending, so the next 30-second window starts here.
    		lastBuzzTimes.put(user, new Long(now));
    		serverConnection.sendBuzz(user);
    		notifyChange(41, user);
    	} else {
    		notifyChange(42, user);
    	}
    }
    
    public void showAliasSniff(String name) {
    	pageOpener.openAliasSniffPage(name);
    	notifyChange(46, name);
    }
    
    /**
     * A MalformedURLException is caught and ignored, so a bad link opens nothing and notifies no
     * one.
     */
    public void openLink(String link) {
    	try {
			pageOpener.openUrl(link, false);
		} catch (MalformedURLException e) {
		}
    }
    
    public void showProfile(String name) {
    	pageOpener.openProfilePage(name);
    	notifyChange(21, name);
    }
    
    /**
     * Null passes through unchanged, and longer text keeps its first 200 characters, so 250
     * characters become 200.
     */
    private static String truncate(String text) {
    	String varReturn = text;
    	
		if (text != null && varReturn.length() > 200) {
			varReturn = varReturn.substring(0,200);
		}
		
		return varReturn;
    }
    
	/**
	 * Returns the sent text for a normal line, and null for null or blank input, slash commands
	 * and repeated lines. Input is trimmed first, so leading spaces before '/' still make a
	 * command.
	 */
	public String processInput(Object[] recipients, String input) {
		String varReturn = null;
		
		if (input != null) {
			input = input.trim();
			if (!com.belmerex.util.StringUtil.isEmpty(input)) {
				if (input.charAt(0) == '/') {
					// The slash is dropped and the rest is split on whitespace, so a lone '/'
					// yields no tokens and does nothing. Commands match case-insensitively, only
					// the first argument is read, and commands that need a user do nothing without
					// one.
					StringTokenizer args = new StringTokenizer(input.substring(1));
					if (args.hasMoreTokens()) {
						String command = args.nextToken();
						BaseGameController controller = this;
						if (command.equalsIgnoreCase("copy")) {
							controller.fireEvent(15);
						} else if (command.equalsIgnoreCase("mem")) {
							controller.runGarbageCollection();
						} else if (command.equalsIgnoreCase("sound")) {
							controller.fireEvent(22);
						} else if (command.equalsIgnoreCase("ignore")) {
							if (args.hasMoreTokens()) {
								String user = args.nextToken();
								controller.addIgnore(user);
								controller.notifyChange(16, user);
							}
						} else if (command.equalsIgnoreCase("unignore")) {
							if (args.hasMoreTokens()) {
								String user = args.nextToken();
								if (controller.removeIgnore(user)) {
									controller.notifyChange(17, user);
								}
							}
						} else if (command.equalsIgnoreCase("customize")) {
							// Without an argument an empty option string is sent and reported as
							// type 19.
							String options = "";
							if (args.hasMoreTokens()) {
								options = args.nextToken();
							}
							controller.serverConnection.customize(options);
							controller.notifyChange(19, options);
						} else if (command.equalsIgnoreCase("taze")) {
							if (args.hasMoreTokens()) {
								String user = args.nextToken();
								controller.serverConnection.kick(user);
								controller.notifyChange(20, user);
							}
						} else if (command.equalsIgnoreCase("muzzle")) {
							if (args.hasMoreTokens()) {
								String user = args.nextToken();
								controller.serverConnection.setMuted(user, true);
								controller.notifyChange(39, user);
							}
						} else if (command.equalsIgnoreCase("unmuzzle")) {
							if (args.hasMoreTokens()) {
								String user = args.nextToken();
								controller.serverConnection.setMuted(user, false);
								// Both muzzle and unmuzzle report type 39 with the user name.
								controller.notifyChange(39, user);
							}
						} else if (command.equalsIgnoreCase("killserver")) {
							controller.serverConnection.killServer();
						} else if (command.equalsIgnoreCase("admin")) {
							controller.adminMode = !controller.adminMode;
						} else {
							// Unknown commands reach observers as type 99 with the command word.
							controller.notifyChange(99, command);
						}
					}
				} else {
					// A line that messageHistory reports as a repeat is neither sent nor stored,
					// and null is returned.
					if (!messageHistory.isRepeat(input)) {
						// With at least one selected recipient the line goes privately to each of
						// them; otherwise it goes to the room.
						if (recipients != null && recipients.length >= 1) {
							broadcastToUsers(input, recipients);
						} else {
                            // Only the server copy is cut to 200 characters; observers (type 18)
                            // and the history get the full line.
                            serverConnection.sendText(truncate(input));
							notifyChange(18, input);
						}
						varReturn = input;
						messageHistory.add(input);
					}
				}
			}
		}
		
		return varReturn;
	}

	/**
	 * Sends one private message per recipient; an empty message or an empty recipient array sends
	 * nothing.
	 */
	private void broadcastToUsers(String message, Object[] recipients) {
		if (!com.belmerex.util.StringUtil.isEmpty(message)) {
			if (recipients != null && recipients.length > 0) {
				// Each recipient must be a UserCell whose text has a blank and '(' after the name.
				// For 'alice (3)', indexOf gives 6, and substring(0, 5) gives 'alice'.
				for (int i = 0; i < recipients.length; i++) {
					UserCell cell = (UserCell)recipients[i];
					// the user name is the cell text up to the blank before '('
					String user = cell.getText().substring(0, cell.getText().indexOf('(') - 1);
                    serverConnection.sendPrivate(user, message);
                    // The echo to observers as type 14 'user/message' is skipped when the
                    // recipient name begins with the current name.
                    if (!user.startsWith(getCurrentName())) {
			    		notifyChange(14, user + "/" + message);
			    	}
				}
			}
		}
	}
	
    protected void notifyServerInfo(String info) {
    	notifyChange(43, info);
    }
    
    /**
     * Private messages not yet handled go to a ChildWindow for each sender. Every message, handled
     * or not, is then reported as type 23 (private) or 24 (public).
     */
    protected void processEvent(Message message) {
    	actionCount++;
    	if (message.isPrivate() && !message.isHandled()) {
    		Address ownAddress = Address.lookup(getCurrentName());
    		Address senderAddress = Address.lookup(message.getSender());
    		boolean created = false;
    		ChildWindow window = null;
    		// A window is created only when windows are enabled, none exists for the sender, and
    		// both the own and the sender Address lookups succeed. Map access is locked, while
    		// addObserver runs after the lock is released.
    		synchronized (openWindows) {
    			window = (ChildWindow)openWindows.get(message.getSender());
    			if (windowsEnabled) {
	    			if (window == null) {
		    			if (ownAddress != null) {
		    				if (senderAddress != null) {
				    			window = new ChildWindow(serverConnection, ownAddress, senderAddress, pageOpener);
								openWindows.put(message.getSender(), window);
				    			created = true;
						    }
			    		}
					}
				}
			}
    		if (created) {
				addObserver(window);
			}
			
			if (window != null) {
				// A hidden window is still used while windows are enabled. Once windows are
				// disabled, a hidden one is removed from the map and from the observers, and the
				// message stays unhandled.
				if (window.isVisible() || windowsEnabled) {
					// The message is marked handled before the update runs, so the type 23
					// notification below already sees it handled even when the task is deferred.
					message.setHandled(true);
					Runnable task = new WindowUpdateTask(this, window, message);
					// Swing components must be updated on the event dispatch thread, so the task
					// runs directly when already there and is queued otherwise.
					if (SwingUtilities.isEventDispatchThread()) {
						task.run();
					} else {
						SwingUtilities.invokeLater(task);
					}
				} else {
					synchronized (openWindows) {
						openWindows.remove(message.getSender());
					}
					deleteObserver(window);
				}
			}
		}
		notifyChange(message.isPrivate() ? 23 : 24, message);
	}

	/**
	 * Run by the /mem command.
	 */
	protected void runGarbageCollection() {
		System.runFinalization();
		System.gc();
	}

	public OfflineMessenger getOfflineMessenger() {
		return offlineMessenger;
	}
	
	public abstract String getCurrentName();
	
    /**
     * Unlike processEvent, this opens a window whatever windowsEnabled says and does not require
     * the own Address lookup to succeed; a null address does nothing. Windows are keyed by the
     * peer's name, the same key processEvent uses for senders, so a window opened here is reused
     * for that sender.
     */
    public void openWindow(Address address) {
    	if (address != null) {
	    	ChildWindow window = null;
	    	boolean created = false;
	    	synchronized (openWindows) {
		    	if ((window = (ChildWindow)openWindows.get(address.getName())) == null) {
		    		window = new ChildWindow(serverConnection, Address.lookup(getCurrentName()), address, pageOpener);
		    		openWindows.put(address.getName(), window);
		    		created = true;
		    	}
		    }
	    	if (created) {
	    		addObserver(window);
		    }
	    	window.setVisible(true);
	    }
	}
	
	public abstract void handleInput(String input);
}
