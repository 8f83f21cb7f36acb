/*
 * Builds the application's Swing menu bar from the game panel's current settings and keeps it in
 * step with later changes. The constructor creates the menu array and button groups, calls
 * buildMenus to create every menu and item with its initial check state and listener, and then
 * registers for locale changes. Menus live in the menus array at their MenuId ordinal, and the
 * overridden add keeps Help last whenever another menu is added. applyLocale relabels the items
 * after a language change, and update reacts to Observable notifications by enabling the setup
 * editor and offline message items. Each listener object receives this bar, plus an index where
 * the item belongs to a group.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.belmerex.util.LocaleListener;
import com.belmerex.util.Localization;

public class MainMenuBar extends JMenuBar
  implements LocaleListener, Observer
{
  /**
   * Source of all initial states (settings, theme index, board style, graveyard view, applet mode)
   * and the target of the connection checks.
   */
  final GamePanel game;
  /**
   * One slot per MenuId, read and written only through the ordinal; slots are null until
   * buildMenus fills them.
   */
  protected JMenu[] menus;
  protected JMenu colorSchemeMenu;
  protected JMenu scalingMenu;
  protected JMenu piecesMenu;
  protected JMenu numberingMenu;
  protected JMenuItem copyToClipItem;
  protected JMenu graveyardMenu;
  protected JMenu backgroundMenu;
  protected JMenu boardMenu;
  protected JMenuItem connectItem;
  protected JMenuItem disconnectItem;
  protected JMenuItem setupEditorItem;
  protected JMenuItem replayItem;
  protected JMenuItem offlineMessageItem;
  protected JMenuItem exitItem;
  protected JMenuItem aboutItem;
  protected ButtonGroup backgroundGroup;
  protected ButtonGroup boardGroup;
  protected ButtonGroup scalingGroup;
  /**
   * Filled by position 0..2 in buildMenus but addressed by RenderQuality ordinal in applyLocale.
   */
  protected JCheckBoxMenuItem[] scalingItems;
  protected JCheckBoxMenuItem soundItem;
  protected JCheckBoxMenuItem profanityFilterItem;
  protected JCheckBoxMenuItem buzzItem;
  protected JCheckBoxMenuItem privateChatItem;
  protected JCheckBoxMenuItem[] languageItems;
  protected JCheckBoxMenuItem[] colorSchemeItems;
  protected JCheckBoxMenuItem[] piecesItems;
  protected JCheckBoxMenuItem[] numberingItems;
  protected JCheckBoxMenuItem[] graveyardItems;
  /**
   * Slot 0 is "None", then built-in backgrounds, then user backgrounds, so the length is 1 +
   * built-in + user count.
   */
  protected JCheckBoxMenuItem[] backgroundItems;
  /**
   * Built-in boards first, then user boards, with no "None" slot.
   */
  protected JCheckBoxMenuItem[] boardItems;
  private final ButtonGroup languageGroup;
  private final ButtonGroup piecesGroup;
  private final ButtonGroup graveyardGroup;
  private final ButtonGroup numberingGroup;
  /**
   * Parallel to languageNames and to the Language enum order: detectLanguage turns position i here
   * into Language.values()[i], and languageItems is sized from this array.
   */
  protected static final Locale[] locales = { Locale.ENGLISH, Locale.GERMAN, new Locale("nl", "NL"), new Locale("es", "ES"), Locale.FRENCH, new Locale("sv", "SE"), new Locale("ru") };

  /**
   * Localization keys for the language items, read at the same index as locales; must be at least
   * as long as locales or applyLocale and buildMenus run past its end.
   */
  protected static final String[] languageNames = { "ENGLISH", "GERMAN", "DUTCH", "SPANISH", "FRENCH", "SWEEDISH", "RUSSIAN" };

  public MainMenuBar(GamePanel game)
  {
    this.game = game;

    // The array and every group must exist before buildMenus, which stores menus by ordinal and
    // adds items to the groups.
    this.menus = new JMenu[MenuId.values().length];
    this.backgroundGroup = new ButtonGroup();
    this.scalingGroup = new ButtonGroup();
    this.boardGroup = new ButtonGroup();
    this.languageGroup = new ButtonGroup();
    this.piecesGroup = new ButtonGroup();
    this.graveyardGroup = new ButtonGroup();
    this.numberingGroup = new ButtonGroup();

    buildMenus();
    // Runs after buildMenus so the graveyard items exist; besides checking the current view it
    // re-enables all three items.
    refreshGraveyardSelection();

    // Registered only once every item exists, because applyLocale dereferences them all without
    // null checks.
    Localization.addListener(this);
  }

  /**
   * No bounds check: an index outside 0..6 throws ArrayIndexOutOfBoundsException before
   * Localization is touched.
   */
  public static void setLanguage(int index)
  {
    Localization.setLocale(locales[index]);
  }

  /**
   * Matches only the language code and ignores the country, so a default of de_AT matches
   * Locale.GERMAN at position 1 and returns Language.values()[1]; a language not in locales, such
   * as Italian, gives ENGLISH.
   */
  public static Language detectLanguage() {
    Language defaultLanguage = Language.ENGLISH;

    Locale locale = Locale.getDefault();

    if (locale == null) {
      return defaultLanguage;
    }
    String language = locale.getLanguage();

    for (int i = 0; i < locales.length; i++) {
      if (language.equals(locales[i].getLanguage())) {
        return Language.values()[i];
      }
    }

    return defaultLanguage;
  }

  // Keeps the Help menu at the far end of the bar.
  @Override
  public JMenu add(JMenu menu)
  {
    super.add(menu);

    // menus is null until the constructor assigns it, and the Help slot stays null until
    // buildMenus creates it; until then the reorder is skipped and the menu is simply appended.
    if ((this.menus != null) && (this.menus[MenuId.HELP.ordinal()] != null))
    {
      // Removing and re-adding Help moves it behind the menu just added; when Help itself is the
      // menu added, it ends up last as well.
      remove(this.menus[MenuId.HELP.ordinal()]);
      super.add(this.menus[MenuId.HELP.ordinal()]);
    }

    return menu;
  }

  /**
   * Swing components are touched only on the event dispatch thread: called there, the change
   * applies at once; from any other thread it is queued as an EnableMenuTask and applies later.
   */
  public void setMenuEnabled(MenuId menu, boolean enabled) {
    int ordinal = menu.ordinal();

    if (SwingUtilities.isEventDispatchThread())
      this.menus[ordinal].setEnabled(enabled);
    else
      SwingUtilities.invokeLater(new EnableMenuTask(this, ordinal, enabled));
  }

  /**
   * The target menu must already be built; a slot still null throws NullPointerException. Returns
   * the item so callers can attach listeners in one expression.
   */
  public JMenuItem addMenuItem(MenuId menu, JMenuItem item)
  {
    this.menus[menu.ordinal()].add(item);

    return item;
  }

  /**
   * In applet mode both connect and disconnect stay disabled whatever the state. Outside it,
   * connected=true enables disconnect and disables connect. The offline message item is disabled
   * here on every call and re-enabled only by update.
   */
  public void updateConnectionItems(boolean connected)
  {
    this.disconnectItem.setEnabled((!this.game.isAppletMode()) && (connected));
    this.connectItem.setEnabled((!this.game.isAppletMode()) && (!connected));
    this.copyToClipItem.setEnabled(connected);
    this.offlineMessageItem.setEnabled(false);
  }

  public void applyLocale(Locale locale)
  {
    // Every label is fetched again from Localization, so the new language shows without rebuilding
    // any menu or item.
    this.menus[MenuId.LANGUAGE.ordinal()].setText(Localization.getString("LANGUAGE"));
    this.menus[MenuId.FILE.ordinal()].setText(Localization.getString("SYSTEM"));
    this.menus[MenuId.WEBPAGES.ordinal()].setText(Localization.getString("WEBPAGES"));
    this.menus[MenuId.HELP.ordinal()].setText(Localization.getString("HELP"));
    this.menus[MenuId.GAME.ordinal()].setText(Localization.getString("GAME"));
    this.menus[MenuId.PREFS.ordinal()].setText(Localization.getString("PREFERENCES"));

    // languageItems has locales.length entries, so languageNames must be at least that long.
    for (int i = 0; i < this.languageItems.length; i++) {
      this.languageItems[i].setText(Localization.getString(languageNames[i]));
    }

    this.offlineMessageItem.setText(Localization.getString("OFFLINE_MESSAGE"));
    this.setupEditorItem.setText(Localization.getString("SETUP_EDITOR"));
    this.exitItem.setText(Localization.getString("EXIT"));
    this.disconnectItem.setText(Localization.getString("DISCONNECT"));
    this.connectItem.setText(Localization.getString("CONNECT"));
    this.copyToClipItem.setText(Localization.getString("COPYTOCLIP"));
    this.soundItem.setText(Localization.getString("SOUND"));
    this.profanityFilterItem.setText(Localization.getString("PROFANITY_FILTER"));
    this.buzzItem.setText(Localization.getString("BUZZ"));
    this.privateChatItem.setText(Localization.getString("PRIVATE_CHAT_WINDOW"));

    this.piecesMenu.setText(Localization.getString("PIECES"));
    this.piecesItems[0].setText(Localization.getString("TRADITIONAL"));
    this.piecesItems[1].setText(Localization.getString("EUROPEAN"));

    this.numberingMenu.setText(Localization.getString("NUMBERING"));
    this.numberingItems[2].setText(Localization.getString("NONE"));

    this.graveyardMenu.setText(Localization.getString("GRAVEYARD"));

    this.graveyardItems[0].setText(Localization.getString("TAKEN"));
    this.graveyardItems[1].setText(Localization.getString("REMAINING"));
    this.graveyardItems[2].setText(Localization.getString("BOTH"));

    this.colorSchemeMenu.setText(Localization.getString("COLORSCHEME"));
    this.colorSchemeItems[0].setText(Localization.getString("BLUE"));
    this.colorSchemeItems[1].setText(Localization.getString("RED"));
    this.colorSchemeItems[2].setText(Localization.getString("GOLD"));
    this.colorSchemeItems[3].setText(Localization.getString("GREEN"));
    this.colorSchemeItems[4].setText(Localization.getString("GRAY"));

    this.scalingMenu.setText(Localization.getString("SCALING"));
    // Correct only while RenderQuality's OFF, REGULAR_QUALITY and HIGH_QUALITY ordinals match
    // positions 0, 1 and 2 used when buildMenus creates the items.
    this.scalingItems[RenderQuality.OFF.ordinal()].setText(Localization.getString("OFF"));
    this.scalingItems[RenderQuality.REGULAR_QUALITY.ordinal()].setText(Localization.getString("REGULAR_QUALITY"));
    this.scalingItems[RenderQuality.HIGH_QUALITY.ordinal()].setText(Localization.getString("HIGH_QUALITY"));

    this.aboutItem.setText(Localization.getString("ABOUTWEBSTRATEGO"));
  }

  /**
   * Clears and re-enables every graveyard item, then checks the one at the index returned by
   * getGraveyardView. That value must be 0..2.
   */
  public void refreshGraveyardSelection() {
    for (int index = 0; index < this.graveyardItems.length; index++) {
      this.graveyardItems[index].setState(false);
      this.graveyardItems[index].setEnabled(true);
    }

    int selected = this.game.getGraveyardView();

    this.graveyardItems[selected].setState(true);
  }

  /**
   * Builds File, Language, Webpages, Game, Preferences and Help in that order, then adds the menus
   * to the bar. In most groups the initial check state is set before the listeners are attached,
   * so startup does not fire them; the language items are the exception.
   */
  protected void buildMenus()
  {
    this.menus[MenuId.FILE.ordinal()] = new JMenu(Localization.getString("SYSTEM"));

    this.copyToClipItem = this.menus[MenuId.FILE.ordinal()].add(new JMenuItem(Localization.getString("COPYTOCLIP")));
    this.copyToClipItem.addActionListener(new CopyToClipListener(this));

    this.menus[MenuId.FILE.ordinal()].addSeparator();

    this.connectItem = this.menus[MenuId.FILE.ordinal()].add(new JMenuItem(Localization.getString("CONNECT")));
    this.connectItem.addActionListener(new ConnectListener(this));

    this.disconnectItem = this.menus[MenuId.FILE.ordinal()].add(new JMenuItem(Localization.getString("DISCONNECT")));
    this.disconnectItem.addActionListener(new DisconnectMenuListener(this));
    this.menus[MenuId.FILE.ordinal()].addSeparator();

    this.setupEditorItem = this.menus[MenuId.FILE.ordinal()].add(new JMenuItem(Localization.getString("SETUP_EDITOR")));
    this.setupEditorItem.addActionListener(new SetupEditorListener(this));

    // The replay window is built and packed up front but only shown by ShowWindowListener; its
    // item starts disabled.
    final CenteredFrame replayFrame = new CenteredFrame("Replay/Results");
    final DataTable table = new DataTable();
    final ReplayToolbar replayToolbar = new ReplayToolbar(table);
    final JScrollPane pane = new JScrollPane(table);
    final Container contentPane = replayFrame.getContentPane();

    contentPane.setLayout(new BorderLayout());
    contentPane.add("North", replayToolbar);
    contentPane.add("Center", pane);
    replayFrame.pack();

    this.replayItem = this.menus[MenuId.FILE.ordinal()].add(new JMenuItem("Replay/Results"));
    this.replayItem.addActionListener(new ShowWindowListener(this, replayFrame));
    this.replayItem.setEnabled(false);

    this.offlineMessageItem = this.menus[MenuId.FILE.ordinal()].add(new JMenuItem(Localization.getString("OFFLINE_MESSAGE")));
    this.offlineMessageItem.addActionListener(new OfflineMessageListener(this));

    this.menus[MenuId.FILE.ordinal()].addSeparator();

    this.exitItem = this.menus[MenuId.FILE.ordinal()].add(new JMenuItem(Localization.getString("EXIT")));
    this.exitItem.addActionListener(new ExitListener(this));
    // Exit stays disabled in applet mode.
    this.exitItem.setEnabled(!this.game.isAppletMode());

    this.menus[MenuId.LANGUAGE.ordinal()] = new JMenu(Localization.getString("LANGUAGE"));
    this.languageItems = new JCheckBoxMenuItem[locales.length];

    for (int i = 0; i < this.languageItems.length; i++) {
      this.languageItems[i] = new JCheckBoxMenuItem(Localization.getString(languageNames[i]));
      addLanguageListener(i);
      this.menus[MenuId.LANGUAGE.ordinal()].add(this.languageItems[i]);
      this.languageGroup.add(this.languageItems[i]);
    }

    // Language listeners are already attached at this point, so this initial selection fires
    // LanguageListener, unlike the other groups.
    this.languageItems[this.game.getSettings().getLanguage()].setState(true);

    this.menus[MenuId.WEBPAGES.ordinal()] = new JMenu(Localization.getString("WEBPAGES"));
    // Starts disabled; populateWebpages fills this menu but does not enable it.
    this.menus[MenuId.WEBPAGES.ordinal()].setEnabled(false);

    this.menus[MenuId.GAME.ordinal()] = new JMenu(Localization.getString("GAME"));

    this.piecesMenu = new JMenu(Localization.getString("PIECES"));

    this.piecesItems = new JCheckBoxMenuItem[2];
    this.piecesItems[0] = new JCheckBoxMenuItem(Localization.getString("TRADITIONAL"));
    this.piecesItems[1] = new JCheckBoxMenuItem(Localization.getString("EUROPEAN"));
    this.piecesGroup.add(this.piecesItems[0]);
    this.piecesGroup.add(this.piecesItems[1]);
    // getThemeIndex must be 0 or 1. The check is set before the loop attaches PiecesListener, so
    // no event fires for it.
    this.piecesItems[this.game.getThemeIndex()].setState(true);

    for (int i = 0; i < this.piecesItems.length; i++) {
      addPiecesListener(this.piecesItems, i);
      this.piecesMenu.add(this.piecesItems[i]);
    }

    this.menus[MenuId.GAME.ordinal()].add(this.piecesMenu);

    this.numberingMenu = new JMenu(Localization.getString("NUMBERING"));

    this.numberingItems = new JCheckBoxMenuItem[3];
    this.numberingItems[0] = new JCheckBoxMenuItem(Localization.getString("ONETONINE"));
    this.numberingItems[1] = new JCheckBoxMenuItem(Localization.getString("TENTOTWO"));
    this.numberingItems[2] = new JCheckBoxMenuItem(Localization.getString("NONE"));
    // getBoardStyle must be 0..2. The item is checked before it joins numberingGroup and before
    // its listener is attached, so no event fires.
    this.numberingItems[this.game.getBoardStyle()].setState(true);

    for (int i = 0; i < this.numberingItems.length; i++) {
      addNumberingListener(this.numberingItems, i);
      this.numberingMenu.add(this.numberingItems[i]);
      this.numberingGroup.add(this.numberingItems[i]);
    }

    this.menus[MenuId.GAME.ordinal()].add(this.numberingMenu);

    this.graveyardMenu = new JMenu(Localization.getString("GRAVEYARD"));

    this.graveyardItems = new JCheckBoxMenuItem[3];
    this.graveyardItems[0] = new JCheckBoxMenuItem(Localization.getString("TAKEN"));
    this.graveyardItems[1] = new JCheckBoxMenuItem(Localization.getString("REMAINING"));
    this.graveyardItems[2] = new JCheckBoxMenuItem(Localization.getString("BOTH"));
    // Uses the same getGraveyardView index as refreshGraveyardSelection.
    this.graveyardItems[this.game.getGraveyardView()].setState(true);

    // Listeners attach after the initial check, so GraveyardItemListener is not triggered by
    // startup.
    for (int i = 0; i < this.graveyardItems.length; i++) {
      addGraveyardListener(this.graveyardItems, i);
      this.graveyardMenu.add(this.graveyardItems[i]);
      this.graveyardGroup.add(this.graveyardItems[i]);
    }

    this.menus[MenuId.GAME.ordinal()].add(this.graveyardMenu);

    this.scalingMenu = new JMenu(Localization.getString("SCALING"));

    this.scalingItems = new JCheckBoxMenuItem[3];
    this.scalingItems[0] = new JCheckBoxMenuItem(Localization.getString("OFF"));
    this.scalingItems[1] = new JCheckBoxMenuItem(Localization.getString("REGULAR_QUALITY"));
    this.scalingItems[2] = new JCheckBoxMenuItem(Localization.getString("HIGH_QUALITY"));

    RenderQuality renderQuality = this.game.getSettings().getRenderQuality();

    // A null quality, or an ordinal of 3 or more, leaves every scaling item unchecked.
    if (renderQuality != null) {
      int ordinal = renderQuality.ordinal();

      if (ordinal < this.scalingItems.length) {
        this.scalingItems[ordinal].setSelected(true);
      }
    }

    for (int i = 0; i < this.scalingItems.length; i++) {
      this.scalingMenu.add(this.scalingItems[i]);
      this.scalingGroup.add(this.scalingItems[i]);
      // Attached after group membership and the initial selection, so building the menu fires no
      // ScalingListener.
      addScalingListener(i);
    }

    this.menus[MenuId.GAME.ordinal()].add(this.scalingMenu);

    // Background and Board land in the Game menu after Scaling, in this order.
    buildBackgroundMenu();
    buildBoardMenu();

    this.menus[MenuId.PREFS.ordinal()] = new JMenu(Localization.getString("PREFERENCES"));

    this.soundItem = new JCheckBoxMenuItem(Localization.getString("SOUND"));
    this.soundItem.setState(this.game.getSettings().isSoundsEnabled());
    this.soundItem.addItemListener(new SoundListener(this));

    this.profanityFilterItem = new JCheckBoxMenuItem(Localization.getString("PROFANITY_FILTER"));
    this.profanityFilterItem.setState(this.game.isProfanityFilterOn());
    this.profanityFilterItem.addItemListener(new ProfanityFilterListener(this));

    this.buzzItem = new JCheckBoxMenuItem(Localization.getString("BUZZ"));
    this.buzzItem.setState(this.game.getSettings().isBuzzEnabled());
    this.buzzItem.addItemListener(new BuzzItemListener(this));

    this.privateChatItem = new JCheckBoxMenuItem(Localization.getString("PRIVATE_CHAT_WINDOW"));
    this.privateChatItem.setState(this.game.getSettings().isPrivateChatWindowEnabled());
    this.privateChatItem.addItemListener(new PrivateChatWindowListener(this));

    this.colorSchemeMenu = new JMenu(Localization.getString("COLORSCHEME"));
    this.colorSchemeItems = new JCheckBoxMenuItem[5];
    this.colorSchemeItems[0] = new JCheckBoxMenuItem(Localization.getString("BLUE"));
    this.colorSchemeItems[1] = new JCheckBoxMenuItem(Localization.getString("RED"));
    this.colorSchemeItems[2] = new JCheckBoxMenuItem(Localization.getString("GOLD"));
    this.colorSchemeItems[3] = new JCheckBoxMenuItem(Localization.getString("GREEN"));
    this.colorSchemeItems[4] = new JCheckBoxMenuItem(Localization.getString("GRAY"));
    // The current scheme is checked and disabled so it cannot be picked again. These items are in
    // no ButtonGroup; ExclusiveMenuListener receives the whole array instead.
    this.colorSchemeItems[this.game.getSettings().getColorScheme()].setState(true);
    this.colorSchemeItems[this.game.getSettings().getColorScheme()].setEnabled(false);

    for (int i = 0; i < this.colorSchemeItems.length; i++) {
      addColorSchemeListener(this.colorSchemeItems, i);
      this.colorSchemeMenu.add(this.colorSchemeItems[i]);
    }

    this.menus[MenuId.PREFS.ordinal()].add(this.colorSchemeMenu);
    this.menus[MenuId.PREFS.ordinal()].add(this.soundItem);
    this.menus[MenuId.PREFS.ordinal()].add(this.profanityFilterItem);
    this.menus[MenuId.PREFS.ordinal()].add(this.buzzItem);
    this.menus[MenuId.PREFS.ordinal()].add(this.privateChatItem);

    this.menus[MenuId.HELP.ordinal()] = new JMenu(Localization.getString("HELP"));

    // Swing's JMenuBar.setHelpMenu throws an Error, hence the catch of Throwable; the fallback add
    // goes through the override, which then finds the Help slot set.
    try {
      setHelpMenu(this.menus[MenuId.HELP.ordinal()]);
    } catch (Throwable e) {
      add(this.menus[MenuId.HELP.ordinal()]);
    }

    this.menus[MenuId.HELP.ordinal()].setEnabled(true);

    // Goes through addMenuItem, so it needs the Help slot created a few lines earlier.
    this.aboutItem = addMenuItem(MenuId.HELP, new JMenuItem(Localization.getString("ABOUTWEBSTRATEGO")));
    this.aboutItem.addActionListener(new AboutListener(this));

    // Adds every menu up to Help by ordinal; each call goes through the override, so Help is moved
    // to the end again after each one.
    for (int i = 0; i <= MenuId.HELP.ordinal(); i++)
      add(this.menus[i]);
  }

  /**
   * Clears and rebuilds the menu, so it can be called repeatedly. Keys whose lookup gives null are
   * skipped. Each item is inserted at its URL's priority position in enumeration order, so two
   * items with priority 0 end up with the later one first.
   */
  void populateWebpages()
  {
    GamePanel.debugLog("Populating webpages...");

    this.menus[MenuId.WEBPAGES.ordinal()].removeAll();

    // One table maps every item to its NamedUrl; each WebPageListener receives this same table, so
    // it holds every item added in this call.
    Hashtable hashtable = new Hashtable();
    Enumeration en = NamedUrl.getKeys();

    while (en.hasMoreElements()) {
      String key = (String)en.nextElement();
      JMenuItem item = new JMenuItem(Localization.getString(key));
      NamedUrl namedUrl = NamedUrl.lookup(key);

      if (null != namedUrl) {
        hashtable.put(item, namedUrl);
        item.addActionListener(new WebPageListener(this, hashtable));
        this.menus[MenuId.WEBPAGES.ordinal()].insert(item, namedUrl.getPriority());
      }
    }
  }

  private void addColorSchemeListener(JCheckBoxMenuItem[] items, int i) {
    items[i].addItemListener(new ExclusiveMenuListener(this, i, items));
  }

  private void addGraveyardListener(JCheckBoxMenuItem[] items, int i) {
    items[i].addItemListener(new GraveyardItemListener(this, i, items));
  }

  private void addNumberingListener(JCheckBoxMenuItem[] items, int i) {
    items[i].addItemListener(new NumberingListener(this, i, items));
  }

  private void addPiecesListener(JCheckBoxMenuItem[] items, int i) {
    items[i].addItemListener(new PiecesListener(this, i, items));
  }

  private void addLanguageListener(int i) {
    this.languageItems[i].addItemListener(new LanguageListener(this, i));
  }

  /**
   * i is the item's position in boardItems; absIndex is the index stored in settings, equal to i
   * for built-in boards and 256 plus the user position for user boards.
   */
  private void addBoardListener(final int i, final int absIndex) {
    this.boardItems[i].addItemListener(new BoardListener(this, absIndex, i));
  }

  // Slot 0 of the background items is "None", so the item index is shifted by one.
  private void addBackgroundListener(final int i, final int absIndex) {
    // Called with -1, -1 for the "None" entry, which attaches to slot 0 with stored index -1.
    this.backgroundItems[(1 + i)].addItemListener(new BackgroundListener(this, absIndex, i));
  }

  private void addScalingListener(int i)
  {
    this.scalingItems[i].addItemListener(new ScalingListener(this, i));
  }

  // User-supplied boards are stored with indexes starting at 256.
  private void buildBoardMenu()
  {
    this.boardMenu = new JMenu("Board");

    String[] names = MediaLoader.getStandaloneInstance().getBoardNames(false);
    String[] userNames = MediaLoader.getStandaloneInstance().getBoardNames(true);

    // With 3 built-in and 2 user boards this holds 5 items: user boards sit at positions 3 and 4
    // with stored indexes 256 and 257.
    this.boardItems = new JCheckBoxMenuItem[names.length + userNames.length];

    int index = 0;

    for (String name : names) {
      this.boardItems[index] = new JCheckBoxMenuItem(name);
      this.boardMenu.add(this.boardItems[index]);
      this.boardGroup.add(this.boardItems[index]);
      addBoardListener(index, index);
      index++;
    }

    if (userNames.length > 0) {
      this.boardMenu.addSeparator();
    }

    int userIndex = 0;

    for (String name : userNames) {
      int itemIndex = names.length + userIndex;

      this.boardItems[itemIndex] = new JCheckBoxMenuItem(name);
      this.boardMenu.add(this.boardItems[itemIndex]);
      this.boardGroup.add(this.boardItems[itemIndex]);
      addBoardListener(itemIndex, 256 + userIndex);
      userIndex++;
    }

    int selectedIndex = this.game.getSettings().getBoardIndex();

    // Converts a stored user index back to a position: with 3 built-in boards, 257 gives 257 - 256
    // + 3 = 4.
    if (selectedIndex >= 256) {
      selectedIndex = selectedIndex - 256 + names.length;
    }

    // An index beyond the list, such as a removed user board, falls back to the first board.
    if (selectedIndex >= this.boardItems.length) {
      selectedIndex = 0;
    }
    this.boardItems[selectedIndex].setState(true);

    this.menus[MenuId.GAME.ordinal()].add(this.boardMenu);
  }

  // User-supplied backgrounds are stored with indexes starting at 256.
  private void buildBackgroundMenu()
  {
    this.backgroundMenu = new JMenu("Background");

    String[] names = MediaLoader.getStandaloneInstance().getBackgroundNames(false);
    String[] userNames = MediaLoader.getStandaloneInstance().getBackgroundNames(true);

    // With 3 built-in and 2 user backgrounds this holds 6 items: None at 0, built-ins at 1..3,
    // user images at 4 and 5.
    this.backgroundItems = new JCheckBoxMenuItem[1 + names.length + userNames.length];

    this.backgroundItems[0] = new JCheckBoxMenuItem("None");
    this.backgroundMenu.add(this.backgroundItems[0]);
    this.backgroundGroup.add(this.backgroundItems[0]);
    addBackgroundListener(-1, -1);

    int i = 1;

    for (String name : names) {
      this.backgroundItems[i] = new JCheckBoxMenuItem(name);
      this.backgroundMenu.add(this.backgroundItems[i]);
      this.backgroundGroup.add(this.backgroundItems[i]);
      // Item i carries stored index i - 1, so built-ins are stored as 0..2 and item 0 ("None") as
      // -1.
      addBackgroundListener(i - 1, i - 1);
      i++;
    }

    if (userNames.length > 0) {
      this.backgroundMenu.addSeparator();
    }

    int j = 1;

    for (String userName : userNames) {
      // j starts at 1, so the first user image lands right after the last built-in at names.length
      // + 1.
      int userImageIndex = names.length + j;

      this.backgroundItems[userImageIndex] = new JCheckBoxMenuItem(userName);
      this.backgroundMenu.add(this.backgroundItems[userImageIndex]);
      this.backgroundGroup.add(this.backgroundItems[userImageIndex]);
      // Stored user indexes start at 256: with 3 built-ins, j = 1 gives item 4 with index 256.
      addBackgroundListener(userImageIndex - 1, 256 + j - 1);
      j++;
    }

    int selected = this.game.getSettings().getBackgroundIndex();

    // Stored 257 with 3 built-ins becomes 4, and the +1 below selects item 5; a stored -1 selects
    // "None" at slot 0.
    if (selected >= 256)
      selected = selected - 256 + names.length;
    // An index beyond the list falls back to 0, which selects the first built-in background at
    // slot 1, not "None".
    if (selected + 1 >= this.backgroundItems.length)
      selected = 0;
    this.backgroundItems[(selected + 1)].setState(true);

    this.menus[MenuId.GAME.ordinal()].add(this.backgroundMenu);
  }

  /**
   * Only KeyValuePair values with key 45 do anything; anything else is ignored.
   */
  public void update(Observable observable, Object value)
  {
    if ((value instanceof KeyValuePair)) {
      KeyValuePair keyValuePair = (KeyValuePair)value;

      switch (keyValuePair.getKey()) {
      case 45:
        // The first value must be a Boolean here, or the cast throws ClassCastException. The
        // offline message item is enabled whatever the flag, until the next updateConnectionItems
        // disables it again.
        boolean enabled = ((Boolean)keyValuePair.getFirst()).booleanValue();
        this.setupEditorItem.setEnabled(enabled);
        this.offlineMessageItem.setEnabled(true);
        break;
      }
    }
  }
}
