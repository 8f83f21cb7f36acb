/*
 * Shows the connected users as a sortable Swing list of UserCell rows. Each row has a country flag
 * image, a text of nick plus label, and a color chosen from the user's admin status and level.
 * Callers add, remove, relabel, flag and highlight rows by nick, and flagging and highlighting
 * swap a cell's color between fixed color pairs. Mouse handling builds a popup menu whose
 * moderation items follow the current user's level, opens profiles on double click, and on hover
 * sends user details to the chat handler and, in admin mode, fills an AdminFrame tooltip.
 */
package app.ui;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import com.belmerex.util.Messages;
import com.belmerex.util.StringUtil;

public class UserList extends JList implements ActionListener, MouseListener, MouseMotionListener {
    private final JPopupMenu popupMenu;
    final JCheckBoxMenuItem ignoreItem;
    private final JMenuItem buzzItem;
    final BaseGameController chatHandler;
    /**
     * Nick taken from the row last right-clicked or double-clicked.
     */
    String selectedNick;
    /**
     * User last hovered. mouseMoved repeats its work only when the looked-up user differs by
     * identity, and nothing resets this field, so leaving and re-entering the same row shows
     * nothing new.
     */
    private Address hoveredUser;
    private final JMenuItem tazeItem;
    private final JMenuItem aliasSniffItem;
    private final JMenuItem muzzleItem;
    private final JMenuItem unmuzzleItem;
    private final JMenuItem blockPlayItem;
    private final JMenuItem unblockPlayItem;
    private JMenuItem privateChatItem;
    /**
     * The comparator wraps this object, so key and order changes made here apply to the next sort.
     */
    private PlayerComparator sortState;
    private UserComparator comparator;
    /**
     * These flags record whether the level-gated items are in the popup, so each press adds or
     * removes them at most once.
     */
    private boolean hasAdminItems;
    private boolean hasMuteItems;
    private AdminFrame tooltip;
    /**
     * Holds only UserCell elements, since getUserAt casts every element.
     */
    private DefaultListModel model = new DefaultListModel();
    private SortKey sortKey;
    private static final Color plainColor = new Color(40, 40, 40);
    private static final Color topLevelColor;
    /**
     * The assignment chains make each top, mid and low highlight the same object as its base
     * color, and the low-level pair reuses the mid-level objects. applyUserFlag and applyHighlight
     * compare colors with ==, so a cell must hold these constants for a swap to match.
     */
    private static final Color topLevelHighlight = topLevelColor = Color.red;
    private static final Color midLevelColor;
    private static final Color midLevelHighlight = midLevelColor = new Color(75, 150, 75);
    private static final Color lowLevelColor = midLevelColor;
    private static final Color lowLevelHighlight = midLevelHighlight;
    private static final Color adminColor = new Color(187, 0, 145);
    private static final Color adminHighlight = new Color(180, 128, 180);
    private static final Color defaultColor = plainColor;
    private static final Color grayHighlight = Color.gray;
    private static final Color blueColor = new Color(100, 100, 200);
    private static final Color blueHighlight = new Color(30, 30, 60);

    public UserList(BaseGameController chatHandler) {
        this.setSelectionModel(new ToggleSelectionModel());
        this.setModel(this.model);
        this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.setCellRenderer(new GameListCellRenderer());
        this.chatHandler = chatHandler;
        this.setForeground(plainColor);
        this.sortState = new PlayerComparator();
        this.comparator = new UserComparator(this.sortState);
        this.addListSelectionListener(new UserSelectionListener(this));
        this.addMouseListener(this);
        this.popupMenu = new JPopupMenu();
        // Items with empty text get their nick-specific labels in mousePressed before the menu is
        // shown.
        this.privateChatItem = new JMenuItem("");
        this.privateChatItem.addActionListener(new PrivateChatListener(this));
        this.ignoreItem = new JCheckBoxMenuItem("", false);
        this.ignoreItem.addItemListener(new IgnoreItemListener(this));
        this.buzzItem = new JMenuItem("");
        this.buzzItem.addActionListener(new BuzzListener(this));
        // The six moderation items are built here but enter the popup only in mousePressed,
        // according to the current user's level.
        this.tazeItem = new JMenuItem("Taze!");
        this.tazeItem.addActionListener(new TazeConfirmListener(this));
        this.hasAdminItems = false;
        this.aliasSniffItem = new JMenuItem("Alias Sniff");
        this.aliasSniffItem.addActionListener(new AliasSniffListener(this));
        this.muzzleItem = new JMenuItem("Muzzle");
        this.muzzleItem.addActionListener(new MuzzleListener(this));
        this.unmuzzleItem = new JMenuItem("Un-Muzzle");
        this.unmuzzleItem.addActionListener(new UnmuzzleListener(this));
        this.blockPlayItem = new JMenuItem("Block Play");
        this.blockPlayItem.addActionListener(new BlockPlayListener(this));
        this.unblockPlayItem = new JMenuItem("Un-Block Play");
        this.unblockPlayItem.addActionListener(new UnblockPlayListener(this));
        this.hasMuteItems = false;
        JMenuItem profileItem;
        (profileItem = new JMenuItem(Messages.get("PROFILE"))).addActionListener(new ProfileListener(this));
        JMenuItem feedbackItem;
        (feedbackItem = new JMenuItem(Messages.get("FEEDBACK"))).addActionListener(new FeedbackListener(this));
        JMenuItem homepageItem;
        (homepageItem = new JMenuItem(Messages.get("HOMEPAGE"))).addActionListener(new HomepageListener(this));
        this.popupMenu.add(profileItem);
        this.popupMenu.add(feedbackItem);
        this.popupMenu.add(homepageItem);
        this.popupMenu.add(this.ignoreItem);
        this.popupMenu.add(this.buzzItem);
        this.popupMenu.add(this.privateChatItem);
        this.add(this.popupMenu);
        this.addMouseMotionListener(this);
    }

    /**
     * Removes every row and hides and disposes the tooltip frame if one was made.
     */
    public void clearUsers() {
        this.model.removeAllElements();
        if (this.tooltip != null) {
            this.tooltip.setVisible(false);
            this.tooltip.dispose();
        }
    }

    /**
     * Scans from the last row and removes only the first match found, so with duplicate nicks the
     * highest-index row goes and the others stay.
     */
    public boolean removeUser(String nick) {
        boolean removed = false;
        int size = this.model.getSize();

        for(int index = size - 1; index >= 0; --index) {
            if (StringUtil.equal(((Address)this.getUserAt(index).getUser()).getNick(), nick)) {
                this.model.remove(index);
                removed = true;
                break;
            }
        }

        return removed;
    }

    /**
     * Walks from the last row to the first without stopping, so the last assignment wins and the
     * lowest-index match is returned. Returns null when no row matches.
     */
    final UserCell findUser(String nick) {
        UserCell found = null;

        UserCell cell;
        for(int index = this.getUserCount() - 1; index >= 0; --index) {
            if (StringUtil.equal(((Address)(cell = this.getUserAt(index)).getUser()).getNick(), nick)) {
                found = cell;
            }
        }

        return found;
    }

    /**
     * Returns false and changes nothing when the cell is null, the user can't be found, or the
     * user's flagged state already equals flag > 0. Otherwise it stores flag, swaps the cell's
     * color and repaints.
     */
    final boolean applyUserFlag(UserCell cell, String nick, short flag, Address user) {
        boolean changed = false;
        if (cell != null) {
            boolean flagged = flag > 0;
            // A null user is looked up by nick; addUser passes its own.
            user = user == null ? Address.lookup(nick) : user;
            if (user != null && user.isFlagged() != flagged) {
                user.setFlag(flag);
                Color current;
                Color next;
                // switch between a color and its flagged counterpart
                if (user.isFlagged()) {
                    if ((current = cell.getColor()) == null) {
                        current = defaultColor;
                    }

                    next = current;
                    if (current == defaultColor) {
                        next = grayHighlight;
                    } else if (current == topLevelColor) {
                        next = topLevelHighlight;
                    } else if (current == lowLevelColor) {
                        next = lowLevelHighlight;
                    } else if (current == midLevelColor) {
                        next = midLevelHighlight;
                    } else if (current == adminColor) {
                        next = adminHighlight;
                    } else if (current == blueColor) {
                        next = blueHighlight;
                    }

                    cell.setColor(next);
                } else {
                    if ((next = cell.getColor()) == null) {
                        next = defaultColor;
                    }

                    Color restored = next;
                    if (next == grayHighlight) {
                        restored = defaultColor;
                    } else if (next == topLevelHighlight) {
                        restored = topLevelColor;
                    } else if (next == lowLevelHighlight) {
                        restored = lowLevelColor;
                    } else if (next == midLevelHighlight) {
                        restored = midLevelColor;
                    } else if (next == adminHighlight) {
                        restored = adminColor;
                    } else if (next == blueHighlight) {
                        restored = blueColor;
                    }

                    cell.setColor(restored);
                }

                this.repaint();
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Runs at once on the event dispatch thread. From any other thread it queues, through
     * invokeLater, a SetUserFlagTask built from this list, nick and flag.
     */
    public void setUserFlag(String nick, short flag) {
        if (SwingUtilities.isEventDispatchThread()) {
            this.applyUserFlag(this.findUser(nick), nick, flag, null);
        } else {
            SwingUtilities.invokeLater(new SetUserFlagTask(this, nick, flag));
        }
    }

    /**
     * Admin users switch between blue and the admin color. Other users change only if their color
     * is default, gray, blue or dark blue, and then become blue or default, so unhighlighting a
     * gray flagged row leaves it default. Rows with null text are left alone, and the list
     * repaints only on a change.
     */
    private boolean applyHighlight(UserCell cell, boolean highlighted) {
        boolean changed = false;
        if (cell != null && cell.getText() != null) {
            Address user;
            if ((user = (Address) cell.getUser()) != null && user.isAdmin()) {
                cell.setColor(highlighted ? blueColor : adminColor);
                changed = true;
            } else if (cell.getColor() == defaultColor || cell.getColor() == grayHighlight || cell.getColor() == blueColor || cell.getColor() == blueHighlight) {
                cell.setColor(highlighted ? blueColor : defaultColor);
                changed = true;
            }

            if (changed) {
                this.repaint();
            }
        }

        return changed;
    }

    public void highlightUser(String nick, boolean highlighted) {
        this.applyHighlight(this.findUser(nick), highlighted);
    }

    /**
     * line holds a nick and a note separated by whitespace, and only the second token is used:
     * "bob away" sets bob's status to "bob away". With fewer than two tokens, nextToken throws
     * NoSuchElementException.
     */
    public void setUserNote(String line) {
        StringTokenizer tokenizer;
        String nick = (tokenizer = new StringTokenizer(line)).nextToken();
        String note = tokenizer.nextToken();
        int count = this.getUserCount();

        // Stops at the first match from the end, so at most one row is updated.
        for(int index = count - 1; index >= 0; --index) {
            UserCell cell;
            if (StringUtil.equal(((Address)(cell = this.getUserAt(index)).getUser()).getNick(), nick)) {
                cell.setStatus(buildLabel((Address)cell.getUser(), note));
                this.repaint();
                break;
            }
        }

    }

    /**
     * Nick, a space, then the note, or the user's default label when note is null.
     */
    private static String buildLabel(Address user, String note) {
        String label = user.getNick() + " ";
        label = label + (note != null ? note : user.getDefaultLabel());
        return label;
    }

    /**
     * The country code is lowercased for the flag lookup, so "US" fetches "us".
     */
    public void addUser(Address user) {
        String countryCode = user.getCountryCode().toLowerCase();
        Image flag = FlagCache.getInstance().getFlag(countryCode).getImage();
        UserCell cell;
        (cell = new UserCell(flag, buildLabel(user, null), user)).setStatus(user.getStatus());
        // Admin status outranks level. Level 3 and above gets red, levels 2 and 1 get the shared
        // green, and 0 or below gets the dark default.
        if (user.isAdmin()) {
            cell.setColor(adminColor);
        } else if (user.getLevel() >= 3) {
            cell.setColor(topLevelColor);
        } else if (user.getLevel() == 2) {
            cell.setColor(midLevelColor);
        } else if (user.getLevel() == 1) {
            cell.setColor(lowLevelColor);
        } else {
            cell.setColor(defaultColor);
        }

        this.model.addElement(cell);
        // The non-short-circuit & runs both calls, so flag and highlight colors are both applied.
        // Each call repaints when it changes something, so this repaint is needed only when
        // neither did.
        if (!this.applyUserFlag(cell, user.getNick(), user.getFlag(), user) & !this.applyHighlight(cell, user.isHighlighted())) {
            this.repaint();
        }
    }

    /**
     * Any press hides the tooltip; only middle or right presses on an existing row set up and show
     * the menu.
     */
    public void mousePressed(MouseEvent event) {
        this.hideTooltip();
        int modifiers = event.getModifiers();
        int index = this.locationToIndex(event.getPoint());
        if (((modifiers & InputEvent.BUTTON2_MASK) > 0 || (modifiers & InputEvent.BUTTON3_MASK) > 0) && index >= 0 && index < this.getUserCount()) {
            String text;
            int spaceIndex;
            // The nick is the text before the first space. A row that starts
            // with a space, or has none, gets no menu.
            if ((spaceIndex = (text = this.getUserAt(index).getText()).indexOf(' ')) > 0) {
                this.selectedNick = text.substring(0, spaceIndex);
                this.ignoreItem.setText(Messages.get("IGNORE") + " " + this.selectedNick);
                this.ignoreItem.setState(this.chatHandler.isIgnored(this.selectedNick));
                this.buzzItem.setText(Messages.get("BUZZ") + " " + this.selectedNick);
                this.privateChatItem.setText(Messages.get("PRIVATE_CHAT"));
                Address currentUser;
                // If the current user can't be found, the level-gated items stay as the last press
                // left them.
                if ((currentUser = Address.lookup(this.chatHandler.getCurrentName())) != null) {
                    // Level 2 and above adds taze and alias sniff, and level 1 and above adds the
                    // muzzle and block-play items. Falling below a threshold removes that group
                    // again.
                    if (currentUser.getLevel() >= 2 && !this.hasAdminItems) {
                        this.popupMenu.addSeparator();
                        this.popupMenu.add(this.tazeItem);
                        this.popupMenu.add(this.aliasSniffItem);
                        this.hasAdminItems = true;
                    } else if (currentUser.getLevel() < 2 && this.hasAdminItems) {
                        this.popupMenu.remove(this.tazeItem);
                        this.popupMenu.remove(this.aliasSniffItem);
                        this.hasAdminItems = false;
                    }

                    if (currentUser.getLevel() >= 1 && !this.hasMuteItems) {
                        this.popupMenu.addSeparator();
                        this.popupMenu.add(this.muzzleItem);
                        this.popupMenu.add(this.unmuzzleItem);
                        this.popupMenu.add(this.blockPlayItem);
                        this.popupMenu.add(this.unblockPlayItem);
                        this.hasMuteItems = true;
                    } else if (currentUser.getLevel() < 1 && this.hasMuteItems) {
                        this.popupMenu.remove(this.muzzleItem);
                        this.popupMenu.remove(this.unmuzzleItem);
                        this.popupMenu.remove(this.blockPlayItem);
                        this.popupMenu.remove(this.unblockPlayItem);
                        this.hasMuteItems = false;
                    }
                }

                this.popupMenu.show(this, event.getX(), event.getY());
            }
        }

    }

    private void hideTooltip() {
        if (this.tooltip != null) {
            this.tooltip.setVisible(false);
        }

    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
        this.hideTooltip();
    }

    public void mouseEntered(MouseEvent event) {
    }

    /**
     * A double click on a row shows the profile of the nick before the first space.
     */
    public void mouseClicked(MouseEvent event) {
        int index;
        String text;
        if (event.getClickCount() == 2 && (index = this.locationToIndex(event.getPoint())) >= 0 && index < this.getUserCount()
                && (text = this.getUserAt(index).getText()).indexOf(' ') > 0) {
            this.selectedNick = text = text.substring(0, text.indexOf(' '));
            if (!StringUtil.isEmpty(text)) {
                this.chatHandler.showProfile(text);
            }
        }

    }

    public void mouseDragged(MouseEvent event) {
    }

    /**
     * A row text like "bob (US)" yields "bob": the text up to "(" minus the space before it.
     * Work is done only when the hovered user changes, so moving within one row does
     * not repeat it.
     */
    public void mouseMoved(MouseEvent event) {
        int index;
        String text;
        if ((index = this.locationToIndex(event.getPoint())) >= 0 && index < this.getUserCount() && (text = this.getUserAt(index).getText()).indexOf('(') >= 1) {
            // This needs '(' at index 1 or later; with text "x(" the nick is empty.
            String nick = text.substring(0, text.indexOf('(') - 1);
            Address user;
            if ((user = Address.lookup(nick)) != null) {
                if (this.hoveredUser == null || this.hoveredUser != user) {
                    StringBuilder details;
                    (details = new StringBuilder()).append(user.getNick());
                    Address currentUser;
                    // The AdminFrame is created on first need and then reused. It is filled and
                    // shown only when the current user is level 1 or more and the handler is in
                    // admin mode, and it is placed at the pointer in screen coordinates.
                    if ((currentUser = Address.lookup(this.chatHandler.getCurrentName())) != null && currentUser.getLevel() >= 1) {
                        if (this.tooltip == null) {
                            this.tooltip = new AdminFrame(this);
                        }

                        if (this.chatHandler.isAdminMode()) {
                            this.tooltip.setValue(0, user.getNick());
                            this.tooltip.setValue(1, user.getCountryCode());
                            this.tooltip.setValue(2, user.isRegistered() ? Messages.get("YES") : Messages.get("NO"));
                            this.tooltip.setValue(3, user.getSystem());
                            if (currentUser.getLevel() >= 1) {
                                this.tooltip.setValue(4, user.getIpAddress());
                                this.tooltip.setValue(5, user.getMacAddress());
                            }

                            this.tooltip.setLocation(this.getLocationOnScreen().x + event.getX(), this.getLocationOnScreen().y + event.getY());
                            this.tooltip.setVisible(true);
                        }
                    }

                    // The details string, starting with the nick, goes to the chat handler for
                    // each newly hovered user, whatever the current user's level.
                    user.appendDetails(details);
                    this.chatHandler.handleInput(details.toString());
                    this.hoveredUser = user;
                }
            }
        }

    }

    /**
     * Takes an action command such as "bob (US)" and opens bob's profile. '(' must be at index 2
     * or later, so the nick keeps at least one character.
     */
    public void actionPerformed(ActionEvent event) {
        String command;
        if ((command = event.getActionCommand()) != null && command.indexOf('(') > 1) {
            String nick = command.substring(0, command.indexOf('(') - 1);
            this.chatHandler.showProfile(nick);
        }

    }

    public int getUserCount() {
        return this.model.getSize();
    }

    private UserCell getUserAt(int index) {
        return (UserCell)this.model.get(index);
    }

    /**
     * Choosing the same key twice in a row flips the order through toggleOrder, while switching
     * keys only changes the key. sortKey starts null, so the first sort never toggles; the other
     * three sort methods follow the same steps.
     */
    public void sortByCountry() {
        this.sortState.setSortKey(SortKey.COUNTRY);
        if (this.sortKey == SortKey.COUNTRY) {
            this.sortState.toggleOrder();
        }

        this.sortKey = SortKey.COUNTRY;
        this.sortUsers(this.comparator);
    }

    public void sortByLogin() {
        this.sortState.setSortKey(SortKey.LOGIN);
        if (this.sortKey == SortKey.LOGIN) {
            this.sortState.toggleOrder();
        }

        this.sortKey = SortKey.LOGIN;
        this.sortUsers(this.comparator);
    }

    public void sortByRole() {
        this.sortState.setSortKey(SortKey.ROLE);
        if (this.sortKey == SortKey.ROLE) {
            this.sortState.toggleOrder();
        }

        this.sortKey = SortKey.ROLE;
        this.sortUsers(this.comparator);
    }

    public void sortByName() {
        this.sortState.setSortKey(SortKey.NAME);
        if (this.sortKey == SortKey.NAME) {
            this.sortState.toggleOrder();
        }

        this.sortKey = SortKey.NAME;
        this.sortUsers(this.comparator);
    }

    /**
     * Copies the model into a UserCell array, sorts it with Arrays.sort, which is stable for
     * objects so equal cells keep their order, then writes each cell back at its index. The
     * model's size is unchanged, and selection stays on the same indexes, not the same users.
     */
    private void sortUsers(UserComparator userComparator) {
        Object[] elements;
        UserCell[] cells = new UserCell[(elements = this.model.toArray()).length];
        System.arraycopy(elements, 0, cells, 0, elements.length);
        Arrays.sort(cells, userComparator);

        for(int index = 0; index < cells.length; ++index) {
            this.model.setElementAt(cells[index], index);
        }

    }
}
