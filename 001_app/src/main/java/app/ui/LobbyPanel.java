/*
 * Builds the lobby screen: a games column, a column of game-creation options, a players column,
 * three toolbars and a chat area with a message line. It observes the GameRoomPanel passed in and
 * turns each keyed notification in update into a UI change, either directly or through a task run
 * on the event dispatch thread. Button presses and the message field come back through
 * actionPerformed, which turns them into calls on the client. The online and imagesLoaded flags
 * together decide which buttons are enabled. The optionFlags, gameOptions and extendedGameOptions
 * arrays run in parallel with optionCheckBoxes, and that index mapping is used when the boxes are
 * labelled, loaded from the server and encoded on create.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import com.belmerex.util.LocaleListener;
import com.belmerex.util.Messages;

/**
 * One instance serves several roles. It is the observer of the client, the ActionListener for most
 * buttons and the message field, and the ItemListener for the mode combo, every option box and the
 * bell box. Each handler therefore branches on the event source.
 */
public class LobbyPanel extends JPanel implements LocaleListener, ActionListener, ItemListener, Observer,
		GameListener {
	/**
	 * Raw list of components whose enabled state follows only the online flag in
	 * updateButtonStates. Each element is cast to JComponent there, so anything added must be one.
	 */
	private final List controls;
	private final JButton joinButton;
	private final JButton unjoinButton;
	private final JButton createButton;
	private final JButton watchButton;
	private final JButton quitButton;
	private final JButton privateChatButton;
	/**
	 * Enabled only when both online and imagesLoaded are set, like clearButton and the join,
	 * create and watch buttons.
	 */
	private final ImageButton broadcastButton;
	final JButton instructionsButton;
	final JButton rankingsButton;
	private final JButton profileButton;
	final JButton resultsButton;
	final JButton messageBoardButton;
	private final ImageButton clearButton;
	/**
	 * Created lazily by setJoinState(false) and null until then, which is why refreshTexts checks
	 * for null before using it.
	 */
	private JButton registerButton;
	/**
	 * Holds the private chat and quit buttons, and the register button while it is shown.
	 * resetPanels removes anything else that was added to it.
	 */
	private final JToolBar gameToolBar;
	private final JPanel playersPanel;
	private final JPanel gamesPanel;
	private final JButton gameInfoButton;
	private final JButton sortAlphabeticalGamesButton;
	private final JButton sortByStateButton;
	private final JButton sortAlphabeticalPlayersButton;
	private final JButton sortByCountryButton;
	private final JButton sortByRoleButton;
	private final JButton sortByLoginTimeButton;
	/**
	 * Set to true only by enableControls. Together with online it gates the five buttons set at
	 * the top of updateButtonStates.
	 */
	private boolean imagesLoaded;
	private final JLabel messageLabel;
	private final JLabel modeLabel;
	private final JLabel passwordLabel;
	private final JLabel turnTimerLabel;
	private final JLabel viewableLabel;
	private final TitledBorder gamesBorder;
	private final TitledBorder optionsBorder;
	private final TitledBorder playersBorder;
	// The first 15 entries are basic option flags, the last 3 extended option flags.
	private static final int[] optionFlags = { 16, 128, 1, 8192, 4, 8, 4096, 512, 2048, 64, 32, 2,
			1024, 256, 16384, 2, 1, 4 };
	/**
	 * Parallel to the first 15 entries of optionFlags. Box i takes its tooltip key from
	 * gameOptions[i].name().
	 */
	private static final TooltipOption[] gameOptions = {
			TooltipOption.TOOLTIP_OPT_RANGE_ATTACK, TooltipOption.TOOLTIP_OPT_AGGRESION,
			TooltipOption.TOOLTIP_OPT_OTB, TooltipOption.TOOLTIP_OPT_RESCUE,
			TooltipOption.TOOLTIP_OPT_SECRECY, TooltipOption.TOOLTIP_OPT_COMPLETE_VIS,
			TooltipOption.TOOLTIP_OPT_REMAIN_VIS, TooltipOption.TOOLTIP_OPT_MOBILITY,
			TooltipOption.TOOLTIP_OPT_VISIBLE_FLAG, TooltipOption.TOOLTIP_OPT_MOVABLE_FLAG,
			TooltipOption.TOOLTIP_OPT_ECONOMY, TooltipOption.TOOLTIP_OPT_RADIUS_BOMBS,
			TooltipOption.TOOLTIP_OPT_BLITZKRIEG, TooltipOption.TOOLTIP_OPT_SUPER_SPY,
			TooltipOption.TOOLTIP_OPT_PROB_KILL };
	/**
	 * Parallel to optionFlags and optionCheckBoxes at indices 15 to 17, so index i is read as
	 * extendedGameOptions[i - 15].
	 */
	private static final ExtendedTooltipOption[] extendedGameOptions = {
			ExtendedTooltipOption.TOOLTIP_EXTOPT_GAMEAIDS,
			ExtendedTooltipOption.TOOLTIP_EXTOPT_UNRANKED,
			ExtendedTooltipOption.TOOLTIP_EXTOPT_REGONLY };
	/**
	 * 18 boxes, where box i stands for optionFlags[i]. Indices 0 to 14 are basic flags and 15 to
	 * 17 are extended flags. Several handlers use fixed indices (0 to 6 and 15 to 17), so
	 * reordering optionFlags changes what they touch.
	 */
	private final JCheckBox[] optionCheckBoxes;
	/**
	 * Item order is fixed by fillViewableItems: 0 yes, 1 no, 2 permission. Index 0 maps to
	 * extended bit 8 and index 2 to bit 16, both when loading and when creating a game.
	 */
	private final JComboBox viewableCombo;
	/**
	 * Holds the turnTimerValues strings. The create branch parses the selected one with
	 * Short.parseShort.
	 */
	private final JComboBox turnTimerCombo;
	/**
	 * Filled with three fixed strings. Its selection is not read anywhere in this class.
	 */
	private final JComboBox turnTimerPresetCombo;
	/**
	 * Index i shows GameRules.getTypeName(i) for i from 0 to 4. On create, the selected index is
	 * sent as the mode byte.
	 */
	private final JComboBox modeCombo;
	private final JTextField passwordField;
	final JTextField messageField;
	ChatPanel boardView;
	final GameList gameList;
	final UserList playerList;
	final GameRoomPanel client;
	/**
	 * Created on the first showInfoDialog call and reused after that.
	 */
	private RegisterOnlyDialog infoDialog;
	private AboutDialog aboutDialog;
	/**
	 * Components that receive the new background colour on key 34. Dialogs are appended when they
	 * are first created, so they are recolored too.
	 */
	private final Vector childComponents;
	private final JCheckBox messageBellBox;
	/**
	 * Kept across profile presses and also set by key 21, so a profile press with no selection
	 * reuses the last stored name.
	 */
	private String selectedPlayerName;
	private boolean online;
	/**
	 * The constructor selects index 2, so new games default to "60".
	 */
	private static final String[] turnTimerValues = { "30", "45", "60", "90", "120", "180" };

	/**
	 * Builds the UI in this order: games column, options column, loading of the saved options,
	 * players column, chat area, listener wiring, and finally the list used for recoloring. Every
	 * gated control starts disabled and stays so until setOnline or enableControls runs.
	 */
	public LobbyPanel(GameRoomPanel client) {
		this.client = client;
		this.client.addObserver(this);
		this.imagesLoaded = false;
		this.controls = new LinkedList();

		// A single key listener instance is shared by the game list, the player list and the
		// message field.
		HistoryKeyListener arrowKeyListener = new HistoryKeyListener(this);
		// May be null. That choice picks which ChatPanel constructor is used further down.
		Image bgImage = MediaLoader.getStandaloneInstance().loadMediaImage("chatbg.jpg");
		Font boldFont = new Font("dialog", Font.BOLD, 14);
		Font plainFont = new Font("dialog", Font.PLAIN, 12);
		setFont(plainFont);

		Dimension preferredPanelSize = new Dimension(250, 300);

		// Both side columns are built with the same size bounds and share preferredPanelSize.
		this.gamesPanel = new SizeBoundedPanel(150, 300, 450, 600);
		this.gamesPanel.setPreferredSize(preferredPanelSize);
		this.gamesPanel.setLayout(new BorderLayout(5, 5));

		this.gameList = new GameList(this.client);
		this.gameList.setFont(plainFont);
		this.gameList.addListener(this);
		this.gameList.addKeyListener(arrowKeyListener);

		// Game toolbar image indices used here: 0 create, 1 join, 2 watch, 3 unjoin, 4 game info,
		// 5 sort by state.
		this.joinButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getGameToolbarImages()[1]));
		this.joinButton.setEnabled(false);
		this.unjoinButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getGameToolbarImages()[3]));
		this.unjoinButton.setEnabled(false);
		this.createButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getGameToolbarImages()[0]));
		this.createButton.setEnabled(false);
		this.watchButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getGameToolbarImages()[2]));
		this.watchButton.setEnabled(false);

		Insets zeroMargin = new Insets(0, 0, 0, 0);
		JToolBar sortGamesToolbar = new JToolBar();
		this.sortAlphabeticalGamesButton = new JButton(new ImageIcon(MediaLoader
				.getStandaloneInstance().getToolbarImages()[0]));
		this.sortByStateButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getGameToolbarImages()[5]));
		this.gameInfoButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getGameToolbarImages()[4]));

		// The sort and info buttons go into controls, so they follow only the online state. Their
		// clicks go to their own action objects, not to actionPerformed.
		this.controls.add(this.sortAlphabeticalGamesButton);
		this.controls.add(this.sortByStateButton);
		this.controls.add(this.gameInfoButton);
		this.sortAlphabeticalGamesButton.setMargin(zeroMargin);
		this.sortByStateButton.setMargin(zeroMargin);
		this.gameInfoButton.setMargin(zeroMargin);
		this.sortAlphabeticalGamesButton.setToolTipText(Messages.get("SORT_ALPHABETICALLY"));
		this.sortByStateButton.setToolTipText(Messages.get("SORT_BY_STATE"));
		this.gameInfoButton.setToolTipText(Messages.get("GAMEINFORMATION"));

		sortGamesToolbar.add(this.sortAlphabeticalGamesButton);
		sortGamesToolbar.add(this.sortByStateButton);
		sortGamesToolbar.add(this.gameInfoButton);
		sortGamesToolbar.setMargin(zeroMargin);
		sortGamesToolbar.setFloatable(false);

		this.sortAlphabeticalGamesButton.addActionListener(new SortGamesByNameAction(this));
		this.sortByStateButton.addActionListener(new SortGamesByStateAction(this));
		this.gameInfoButton.addActionListener(new GameInfoAction(this));

		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setMargin(zeroMargin);
		buttonToolbar.setFloatable(false);

		buttonToolbar.add(this.createButton);
		buttonToolbar.add(this.joinButton);
		buttonToolbar.add(this.unjoinButton);
		buttonToolbar.add(this.watchButton);

		// The vertical bar is always shown, so the list width does not jump when games are added.
		JScrollPane gamesScrollPane = new JScrollPane(this.gameList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		gamesScrollPane.setWheelScrollingEnabled(true);

		this.gamesBorder = new TitledBorder(Messages.get("GAMES"));
		this.gamesBorder.setTitleFont(boldFont);

		// String constraints for BorderLayout: "South" puts the sort toolbar below the scrolled
		// list.
		this.gamesPanel.add("South", sortGamesToolbar);
		this.gamesPanel.add("Center", gamesScrollPane);
		this.gamesPanel.setBorder(this.gamesBorder);

		this.optionsBorder = new TitledBorder(Messages.get("OPTIONS"));
		this.optionsBorder.setTitleFont(boldFont);

		// Command toolbar image indices used in this class: 0 quit, 1 rankings, 2 results, 3
		// message board, 4 instructions, 5 private chat, 6 register.
		this.messageBoardButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getCmdToolbarImages()[3]));
		this.messageBoardButton.setEnabled(false);

		this.quitButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getCmdToolbarImages()[0]));
		this.quitButton.setEnabled(false);
		// Quit and private chat are in controls, so updateButtonStates enables them whenever the
		// panel is online. updateStateButtons can still switch quit off while a game or watch is
		// running.
		this.controls.add(this.quitButton);

		this.privateChatButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getCmdToolbarImages()[5]));
		this.privateChatButton.setEnabled(false);
		this.controls.add(this.privateChatButton);

		this.rankingsButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getCmdToolbarImages()[1]));
		this.rankingsButton.setEnabled(false);

		this.resultsButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getCmdToolbarImages()[2]));
		this.resultsButton.setEnabled(false);

		this.instructionsButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getCmdToolbarImages()[4]));
		this.instructionsButton.setEnabled(false);

		JToolBar topToolbar = new JToolBar();
		topToolbar.setMargin(zeroMargin);
		topToolbar.setFloatable(false);

		topToolbar.add(this.messageBoardButton);
		topToolbar.add(this.rankingsButton);
		topToolbar.add(this.resultsButton);
		topToolbar.add(this.instructionsButton);

		JPanel optionsCenterPanel = new JPanel();
		JPanel checkBoxPanel = new JPanel();
		// A 9 by 2 grid gives exactly the 18 cells that optionCheckBoxes fills.
		checkBoxPanel.setLayout(new GridLayout(9, 2, 0, 0));

		JPanel buttonsPanel = new JPanel();
		// Three rows: mode and viewable, then turn timer and preset, then password.
		buttonsPanel.setLayout(new GridLayout(3, 1, 2, 5));

		BoxLayout centerBoxLayout = new BoxLayout(optionsCenterPanel, BoxLayout.Y_AXIS);
		optionsCenterPanel.setBorder(this.optionsBorder);
		optionsCenterPanel.setLayout(centerBoxLayout);
		optionsCenterPanel.add(checkBoxPanel);
		optionsCenterPanel.add(buttonsPanel);

		// 15 basic plus 3 extended, matching the length of optionFlags.
		this.optionCheckBoxes = new JCheckBox[18];

		Insets checkBoxMargin = new Insets(0, 0, 0, 0);

		// Box i is labelled from its basic flag value. For example, box 0 uses flag 16 with
		// tooltip key TOOLTIP_OPT_RANGE_ATTACK, and box 4 uses flag 4.
		for (int i = 0; i < 15; i++) {
			this.optionCheckBoxes[i] = new JCheckBox(GameRules.getFlagName(optionFlags[i]));
			this.optionCheckBoxes[i].setFont(plainFont);
			this.optionCheckBoxes[i].setMargin(checkBoxMargin);
			this.controls.add(this.optionCheckBoxes[i]);
			this.optionCheckBoxes[i].setToolTipText(Messages.get(gameOptions[i].name()));
			this.optionCheckBoxes[i].setEnabled(false);
		}

		// The extended boxes are labelled through getExtendedFlagName. Box 15 uses extended flag 2
		// with tooltip extendedGameOptions[0].
		for (int i = 15; i < this.optionCheckBoxes.length; i++) {
			this.optionCheckBoxes[i] = new JCheckBox(GameRules.getExtendedFlagName(optionFlags[i]));
			this.optionCheckBoxes[i].setFont(plainFont);
			this.optionCheckBoxes[i].setMargin(checkBoxMargin);
			this.controls.add(this.optionCheckBoxes[i]);
			this.optionCheckBoxes[i].setToolTipText(Messages.get(extendedGameOptions[i - 15]
					.name()));
			this.optionCheckBoxes[i].setEnabled(false);
		}

		this.viewableCombo = new JComboBox();
		this.viewableCombo.setFont(plainFont);

		// The combo must hold its three items before loadOptionsFromServer calls setSelectedIndex
		// on it.
		fillViewableItems();

		this.controls.add(this.viewableCombo);
		this.viewableCombo.setEnabled(false);

		this.turnTimerCombo = new JComboBox();
		this.turnTimerCombo.setFont(plainFont);

		for (int i = 0; i < turnTimerValues.length; i++) {
			this.turnTimerCombo.addItem(turnTimerValues[i]);
		}

		this.turnTimerCombo.setSelectedIndex(2);
		this.controls.add(this.turnTimerCombo);
		this.turnTimerCombo.setEnabled(false);

		this.modeCombo = new JComboBox();
		this.modeCombo.setFont(plainFont);
		// Exactly five entries. loadOptionsFromServer selects setupText.getMode(), and
		// JComboBox.setSelectedIndex throws IllegalArgumentException for any value outside -1 to
		// 4.
		this.modeCombo.addItem(GameRules.getTypeName(0));
		this.modeCombo.addItem(GameRules.getTypeName(1));
		this.modeCombo.addItem(GameRules.getTypeName(2));
		this.modeCombo.addItem(GameRules.getTypeName(3));
		this.modeCombo.addItem(GameRules.getTypeName(4));
		// The listener is attached before loadOptionsFromServer runs, so selecting the saved mode
		// fires itemStateChanged. That can tick or clear boxes 0 to 3 before the flag loops
		// overwrite them.
		this.modeCombo.addItemListener(this);
		this.modeCombo.setEnabled(false);
		this.controls.add(this.modeCombo);

		// Each box is cleared before its listener is attached, so this reset fires no handler
		// call. The listeners are live when loadOptionsFromServer runs below.
		for (int i = 0; i < this.optionCheckBoxes.length; i++) {
			checkBoxPanel.add(this.optionCheckBoxes[i]);
			this.optionCheckBoxes[i].setSelected(false);
			this.optionCheckBoxes[i].addItemListener(this);
		}

		JPanel modeTurnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));

		modeTurnPanel.add(this.modeLabel = new JLabel(Messages.get("MODE")));
		this.modeLabel.setFont(plainFont);
		modeTurnPanel.add(this.modeCombo);

		modeTurnPanel.add(this.viewableLabel = new JLabel(Messages.get("VIEWABLE")));
		this.viewableLabel.setFont(plainFont);
		modeTurnPanel.add(this.viewableCombo);
		buttonsPanel.add(modeTurnPanel);

		JPanel turnTimerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));

		turnTimerPanel.add(this.turnTimerLabel = new JLabel(Messages.get("TURNTIMER")));
		this.turnTimerLabel.setFont(plainFont);
		turnTimerPanel.add(this.turnTimerCombo);

		// Fixed text, never localised. refreshTexts does not touch this label.
		JLabel bronsteinLabel = new JLabel("Bronstein");
		turnTimerPanel.add(bronsteinLabel);
		bronsteinLabel.setFont(plainFont);

		this.turnTimerPresetCombo = new JComboBox();
		this.turnTimerPresetCombo.addItem("None");
		this.turnTimerPresetCombo.addItem("50/12");
		this.turnTimerPresetCombo.addItem("70/15");

		this.turnTimerPresetCombo.setFont(plainFont);
		turnTimerPanel.add(this.turnTimerPresetCombo);
		buttonsPanel.add(turnTimerPanel);
		this.controls.add(this.turnTimerCombo);
		this.turnTimerPresetCombo.setEnabled(false);

		JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));

		this.passwordField = new JTextField(10);
		passwordPanel.add(this.passwordLabel = new JLabel(Messages.get("GAMEPASSWORD")));
		this.passwordLabel.setFont(plainFont);
		passwordPanel.add(this.passwordField);
		this.passwordField.setEnabled(false);
		// The password field is in controls, so it is enabled whenever the panel is online.
		this.controls.add(this.passwordField);
		buttonsPanel.add(passwordPanel);

		this.playersPanel = new SizeBoundedPanel(150, 300, 450, 600);
		this.playersPanel.setLayout(new BorderLayout(0, 5));
		this.playersPanel.setPreferredSize(preferredPanelSize);
		this.playersBorder = new TitledBorder(Messages.get("PLAYERS"));

		// Placed after the mode combo, option boxes and viewable combo exist, since it writes to
		// all three. It needs client.getSession() to return a session during construction.
		loadOptionsFromServer();

		this.playersBorder.setTitleFont(boldFont);

		this.gameToolBar = new JToolBar();
		this.gameToolBar.setMargin(zeroMargin);
		this.gameToolBar.setFloatable(false);
		this.gameToolBar.add(this.privateChatButton);
		this.gameToolBar.add(this.quitButton);
		this.playerList = new UserList(this.client);

		JScrollPane playersScrollPane = new JScrollPane(this.playerList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		playersScrollPane.setWheelScrollingEnabled(true);

		// Players toolbar image indices: 0 alphabetical, 1 country, 2 login time, 3 profile, 4
		// role.
		this.sortAlphabeticalPlayersButton = new JButton(new ImageIcon(MediaLoader
				.getStandaloneInstance().getToolbarImages()[0]));
		this.sortByCountryButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getToolbarImages()[1]));
		this.sortByLoginTimeButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getToolbarImages()[2]));
		this.sortByRoleButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getToolbarImages()[4]));

		JToolBar sortPlayersToolbar = new JToolBar();

		this.controls.add(this.sortAlphabeticalPlayersButton);
		this.controls.add(this.sortByCountryButton);
		this.controls.add(this.sortByLoginTimeButton);
		this.controls.add(this.sortByRoleButton);

		this.sortAlphabeticalPlayersButton.setToolTipText(Messages
				.get("SORT_ALPHABETICALLY"));
		this.sortByCountryButton.setToolTipText(Messages.get("SORT_BY_COUNTRY"));
		this.sortByLoginTimeButton
				.setToolTipText(Messages.get("SORT_BY_LOGIN_TIME"));
		this.sortByRoleButton.setToolTipText(Messages.get("SORT_BY_ROLE"));

		this.profileButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
				.getToolbarImages()[3]));
		this.profileButton.setEnabled(false);
		this.controls.add(this.profileButton);
		this.sortAlphabeticalPlayersButton.setMargin(zeroMargin);
		this.sortByCountryButton.setMargin(zeroMargin);
		this.sortByLoginTimeButton.setMargin(zeroMargin);
		this.sortByRoleButton.setMargin(zeroMargin);
		this.profileButton.setMargin(zeroMargin);
		sortPlayersToolbar.add(this.sortAlphabeticalPlayersButton);
		sortPlayersToolbar.add(this.sortByCountryButton);
		sortPlayersToolbar.add(this.sortByLoginTimeButton);
		sortPlayersToolbar.add(this.sortByRoleButton);
		sortPlayersToolbar.add(this.profileButton);

		sortPlayersToolbar.setMargin(zeroMargin);
		sortPlayersToolbar.setFloatable(false);

		this.sortAlphabeticalPlayersButton.addActionListener(new SortByNameAction(this));
		this.sortByCountryButton.addActionListener(new SortByCountryAction(this));
		this.sortByLoginTimeButton.addActionListener(new SortByLoginAction(this));
		this.sortByRoleButton.addActionListener(new SortByRoleAction(this));

		this.playersPanel.add("South", sortPlayersToolbar);
		this.playersPanel.add("Center", playersScrollPane);
		this.playersPanel.setBorder(this.playersBorder);
		this.playerList.addKeyListener(arrowKeyListener);
		this.playerList.setFont(plainFont);

		// Horizontal box holding games, options and players. All three are top-aligned so their
		// titles line up.
		JPanel centerPanel = new JPanel();
		BoxLayout centerBoxLayout2 = new BoxLayout(centerPanel, BoxLayout.X_AXIS);
		this.gamesPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		optionsCenterPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		this.playersPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		centerPanel.setLayout(centerBoxLayout2);
		centerPanel.add(this.gamesPanel);
		centerPanel.add(optionsCenterPanel);
		centerPanel.add(this.playersPanel);
		centerPanel.setBorder(BorderFactory.createEtchedBorder());

		// One row of three equal cells for the game, command and in-game toolbars.
		JPanel bottomPanel = new JPanel(new GridLayout(1, 3, 5, 2));
		bottomPanel.add(buttonToolbar);
		bottomPanel.add(topToolbar);
		bottomPanel.add(this.gameToolBar);

		this.messageLabel = new JLabel(Messages.get("MESSAGE"));
		this.messageField = new JTextField(30);
		this.messageField.setEditable(true);
		this.messageField.addKeyListener(arrowKeyListener);

		this.controls.add(this.messageField);

		// The label and field are put here first but are added to controlPanel below. A Swing
		// component has only one parent, so they end up in controlPanel.
		JPanel inputPanel = new JPanel(new BorderLayout());
		inputPanel.add("West", this.messageLabel);
		inputPanel.add("Center", this.messageField);
		this.broadcastButton = new ImageButton(MediaLoader.getStandaloneInstance()
				.getButtonStackSmall(), Messages.get("BROADCAST"));
		this.broadcastButton.setEnabled(false);
		this.clearButton = new ImageButton(MediaLoader.getStandaloneInstance().getButtonStackSmall(),
				Messages.get("CLEAR"));
		this.clearButton.setEnabled(false);
		// Starts on. Keys 22 and 49 change it, and appendMessage reads it before ringing.
		this.messageBellBox = new JCheckBox(Messages.get("MESSAGEBELL"));
		this.messageBellBox.setSelected(true);
		this.controls.add(this.messageBellBox);

		JPanel messagePanel = new JPanel(new BorderLayout());
		JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controlPanel.add(this.messageLabel);
		controlPanel.add(this.messageField);
		controlPanel.add(this.broadcastButton);
		controlPanel.add(this.clearButton);
		controlPanel.add(this.messageBellBox);
		messagePanel.add("Center", inputPanel);
		messagePanel.add("East", controlPanel);

		// With a background image, the emoticon images are registered for the text box. Without
		// one, the chat panel gets a fixed 735 by 206 size instead.
		if (bgImage != null) {
			this.boardView = new ChatPanel(0, bgImage);
			this.boardView.setBackground(new Color(202, 211, 218));
			ScrollingTextBox.registerImages(MediaLoader.getStandaloneInstance().getEmoticons(),
					MediaLoader.getStandaloneInstance().getEmoticonImages());
		} else {
			this.boardView = new ChatPanel(0, null, new Dimension(735, 206));
		}

		// Starts with the client's welcome text.
		this.boardView.setText(this.client.buildWelcomeMessage());

		this.boardView.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		this.boardView.addComponentListener(new ResizeRetryListener(this));
		this.clearButton.addActionListener(new ClearSelectionListener(this));
		new FocusGainedHandler(this);
		// These sources all reach actionPerformed. The sort buttons, the info button and clear use
		// their own listener objects.
		this.quitButton.addActionListener(this);
		this.privateChatButton.addActionListener(this);
		this.messageField.addActionListener(this);
		this.instructionsButton.addActionListener(this);
		this.broadcastButton.addActionListener(this);
		this.createButton.addActionListener(this);
		this.rankingsButton.addActionListener(this);
		this.resultsButton.addActionListener(this);
		this.profileButton.addActionListener(this);
		this.joinButton.addActionListener(this);
		this.messageBoardButton.addActionListener(this);
		this.watchButton.addActionListener(this);
		this.unjoinButton.addActionListener(this);
		this.messageBellBox.addItemListener(this);

		JPanel chatPanel = new JPanel();
		chatPanel.setLayout(new BorderLayout());
		chatPanel.add("Center", this.boardView);
		chatPanel.add("South", messagePanel);

		JPanel panelBottom = new JPanel(new BorderLayout(0, 5));
		panelBottom.add("Center", centerPanel);
		panelBottom.add("South", bottomPanel);

		// The lists, options and toolbars sit in the center, and the chat area is docked at the
		// bottom.
		setLayout(new BorderLayout());
		add("Center", panelBottom);
		add("South", chatPanel);
		// Every entry here gets the same colour on key 34, so order does not matter. The panel
		// itself is included, so it is set both directly and in the loop.
		this.childComponents = new Vector();
		this.childComponents.addElement(panelBottom);
		this.childComponents.addElement(optionsCenterPanel);
		this.childComponents.addElement(checkBoxPanel);
		this.childComponents.addElement(buttonsPanel);
		this.childComponents.addElement(buttonToolbar);
		this.childComponents.addElement(topToolbar);
		this.childComponents.addElement(this.gameToolBar);
		this.childComponents.addElement(sortPlayersToolbar);
		this.childComponents.addElement(sortGamesToolbar);
		this.childComponents.addElement(this.gamesPanel);
		this.childComponents.addElement(centerPanel);
		this.childComponents.addElement(bottomPanel);
		this.childComponents.addElement(this.playersPanel);
		this.childComponents.addElement(this.modeLabel);
		this.childComponents.addElement(this.messageLabel);
		this.childComponents.addElement(this.passwordLabel);
		this.childComponents.addElement(this.turnTimerLabel);
		this.childComponents.addElement(this.viewableLabel);
		this.childComponents.addElement(this.messageBellBox);
		this.childComponents.addElement(inputPanel);
		this.childComponents.addElement(controlPanel);
		this.childComponents.addElement(gamesScrollPane);
		this.childComponents.addElement(turnTimerPanel);
		this.childComponents.addElement(modeTurnPanel);
		this.childComponents.addElement(passwordPanel);
		this.childComponents.addElement(chatPanel);
		this.childComponents.addElement(this);

		for (int i = 0; i < this.optionCheckBoxes.length; ++i) {
			this.childComponents.addElement(this.optionCheckBoxes[i]);
		}

		this.messageField.requestFocus();
	}

	/**
	 * Restores the saved creation options. It selects the stored mode, then ticks each box whose
	 * optionFlags bit is set in the basic or extended flags, and picks the viewable item from bits
	 * 8 and 16. For example, basic flags 20 (16 | 4) tick boxes 0 and 4 and leave the rest
	 * cleared.
	 */
	private void loadOptionsFromServer() {
		SetupText setupText = this.client.getSession().getSetupText();
		this.modeCombo.setSelectedIndex(setupText.getMode());

		int basicFlags = setupText.getBasicFlags();
		int extendedFlags = setupText.getExtendedFlags();
		int i;
		// Each setSelected that changes a box fires itemStateChanged, so the exclusion of boxes 4
		// to 6 applies while loading. With basic flags 12, box 4 is ticked first and then box 5,
		// which clears box 4 again, so the higher index wins.
		for (i = 0; i < 15; ++i) {
			this.optionCheckBoxes[i].setSelected((optionFlags[i] & basicFlags) > 0);
		}

		// Extended bits 2, 1 and 4 map to boxes 15, 16 and 17. Bits 8 and 16 are read separately
		// below. For example, extended flags 10 (2 | 8) tick box 15 and select "yes".
		for (i = 15; i < optionFlags.length; ++i) {
			this.optionCheckBoxes[i].setSelected((optionFlags[i] & extendedFlags) > 0);
		}

		// 0x8 selects "yes", 0x10 "permission", neither "no"
		if ((extendedFlags & 0x8) > 0) {
			this.viewableCombo.setSelectedIndex(0);
		} else if ((extendedFlags & 0x10) > 0) {
			this.viewableCombo.setSelectedIndex(2);
		} else {
			this.viewableCombo.setSelectedIndex(1);
		}
	}

	/**
	 * Clears the items first so refreshTexts can refill them in a new language. The default combo
	 * model selects the first element added to an empty list, so a refill leaves "yes" selected.
	 */
	private void fillViewableItems() {
		this.viewableCombo.removeAllItems();
		this.viewableCombo.addItem(Messages.get("YES"));
		this.viewableCombo.addItem(Messages.get("NO"));
		this.viewableCombo.addItem(Messages.get("PERMISSION"));
	}

	/**
	 * Swing components must be changed on the event dispatch thread. From any other thread the
	 * update is queued through RefreshRunner, and this call returns before the buttons change.
	 */
	private void refreshButtons() {
		if (SwingUtilities.isEventDispatchThread()) {
			updateButtonStates();
		} else {
			SwingUtilities.invokeLater(new RefreshRunner(this));
		}
	}

	/**
	 * The first five buttons need both flags. For example, with online true and imagesLoaded false
	 * they stay disabled while everything in controls is enabled.
	 */
	final void updateButtonStates() {
		this.joinButton.setEnabled(this.online && this.imagesLoaded);
		this.createButton.setEnabled(this.online && this.imagesLoaded);
		this.watchButton.setEnabled(this.online && this.imagesLoaded);
		this.clearButton.setEnabled(this.online && this.imagesLoaded);
		this.broadcastButton.setEnabled(this.online && this.imagesLoaded);
		// Components in controls follow only the online state. None of the five buttons above are
		// in that list. Since this loop runs last, adding one of them would override its imagesLoaded
		// check.
		for (Object control : this.controls) {
			((JComponent) control).setEnabled(this.online);
		}
	}

	/**
	 * Called from key 29. It stores the flag and then recomputes every gated button.
	 */
	void setOnline(boolean onLine) {
		this.online = onLine;
		refreshButtons();
	}

	/**
	 * imagesLoaded only ever goes from false to true in this class. validate lays the panel out again
	 * after enabling.
	 */
	final void enableControls() {
		// When called off the event dispatch thread, refreshButtons only queues the update, so
		// validate can run before the buttons change.
		this.imagesLoaded = true;
		refreshButtons();
		validate();
	}

	/**
	 * Re-reads every visible string from Messages after a locale change and must run on the event
	 * dispatch thread. The welcome text is replaced only when the board is visible and holds at
	 * most three lines, so chat history is kept. A failure there is printed and the welcome text
	 * is logged instead.
	 */
	final void refreshTexts() {
		try {
			if ((this.boardView.getLineCount() <= 3) && (this.boardView.isVisible()))
				this.boardView.setText(this.client.buildWelcomeMessage());
		} catch (Exception exception) {
			exception.printStackTrace();
			GamePanel.debugLog("MSG: " + this.client.buildWelcomeMessage());
		}

		// The border titles are reset without the "(n)" counts, which stay off until the next
		// setGamesCount or setPlayersCount call.
		this.gamesBorder.setTitle(Messages.get("GAMES"));
		this.playersBorder.setTitle(Messages.get("PLAYERS"));
		this.optionsBorder.setTitle(Messages.get("OPTIONS"));

		for (int i = 0; i < 15; i++) {
			this.optionCheckBoxes[i].setText(GameRules.getFlagName(optionFlags[i]));
			this.optionCheckBoxes[i].setToolTipText(Messages.get(gameOptions[i].name()));
		}

		for (int i = 15; i < this.optionCheckBoxes.length; ++i) {
			this.optionCheckBoxes[i].setText(GameRules.getExtendedFlagName(optionFlags[i]));
			this.optionCheckBoxes[i].setToolTipText(Messages.get(extendedGameOptions[(i - 15)].name()));
		}

		this.broadcastButton.setText(Messages.get("BROADCAST"));
		this.clearButton.setText(Messages.get("CLEAR"));
		this.messageBellBox.setText(Messages.get("MESSAGEBELL"));
		this.joinButton.setToolTipText(Messages.get("JOIN"));
		this.unjoinButton.setToolTipText(Messages.get("UNJOIN"));
		this.createButton.setToolTipText(Messages.get("CREATE"));
		this.watchButton.setToolTipText(Messages.get("WATCH"));
		this.messageBoardButton.setToolTipText(Messages.get("MESSAGEBOARD"));
		this.quitButton.setToolTipText(Messages.get("QUIT"));
		this.profileButton.setToolTipText(Messages.get("PROFILE"));
		this.rankingsButton.setToolTipText(Messages.get("RANKINGS"));
		this.resultsButton.setToolTipText(Messages.get("RESULTS"));
		this.instructionsButton.setToolTipText(Messages.get("INSTRUCTIONS"));
		this.privateChatButton.setToolTipText(Messages.get("PRIVATE_CHAT"));

		if (this.registerButton != null) {
			this.registerButton.setToolTipText(Messages.get("REGISTER"));
		}

		this.passwordLabel.setText(Messages.get("GAMEPASSWORD"));
		this.viewableLabel.setText(Messages.get("VIEWABLE"));
		this.turnTimerLabel.setText(Messages.get("TURNTIMER"));
		this.messageLabel.setText(Messages.get("MESSAGE"));
		// Refilling also resets the viewable choice to "yes", as fillViewableItems describes.
		fillViewableItems();
		this.sortAlphabeticalPlayersButton
				.setToolTipText(Messages.get("SORT_ALPHABETICALLY"));
		this.sortByCountryButton.setToolTipText(Messages.get("SORT_BY_COUNTRY"));
		this.sortByLoginTimeButton
				.setToolTipText(Messages.get("SORT_BY_LOGIN_TIME"));
		this.sortByRoleButton.setToolTipText(Messages.get("SORT_BY_ROLE"));
		this.sortAlphabeticalGamesButton.setToolTipText(Messages.get("SORT_ALPHABETICALLY"));
		this.sortByStateButton.setToolTipText(Messages.get("SORT_BY_STATE"));
		this.gameInfoButton.setToolTipText(Messages.get("GAMEINFORMATION"));
		// Text widths change with the language, so the panel is laid out again and the frame is
		// repacked to fit.
		validate();
		this.client.getFrame().pack();
	}

	/**
	 * On the event dispatch thread the texts are refreshed at once. Otherwise ReloadRunner is
	 * queued.
	 */
	public void applyLocale(Locale mainLocale) {
		if (SwingUtilities.isEventDispatchThread()) {
			refreshTexts();
		} else {
			SwingUtilities.invokeLater(new ReloadRunner(this));
		}
	}

	/**
	 * A null page is passed on as an empty string, so handleInput always receives a non-null
	 * value.
	 */
	public void onHover(Page statusText) {
		if (statusText == null) {
			this.client.handleInput("");
		} else {
			this.client.handleInput(statusText.toString());
		}
	}

	/**
	 * Driven by key 31. When false, it adds the register button once (the isAncestorOf check stops
	 * a duplicate), presets the extended boxes and box 6, and enables each basic box only if
	 * client.isIdNotBanned accepts its flag. When true, it removes the register button and enables
	 * every box. In both cases viewable is reset to "yes" and the password is cleared.
	 */
	private void setJoinState(boolean joined) {
		refreshButtons();

		if (!(joined)) {
			if (this.registerButton == null) {
				this.registerButton = new JButton(new ImageIcon(MediaLoader.getStandaloneInstance()
						.getCmdToolbarImages()[6]));
				this.registerButton.addActionListener(this);
			}

			if (!(this.gameToolBar.isAncestorOf(this.registerButton))) {
				this.gameToolBar.add(this.registerButton);
				this.registerButton.setToolTipText(Messages.get("REGISTER"));
			}

			this.optionCheckBoxes[15].setSelected(true);
			this.optionCheckBoxes[17].setSelected(false);
			this.optionCheckBoxes[16].setSelected(false);
			// Ticking box 6 fires itemStateChanged, which clears boxes 4 and 5, so only box 6 of
			// that group stays set.
			this.optionCheckBoxes[6].setSelected(true);
		} else if ((this.registerButton != null)
				&& (this.gameToolBar.isAncestorOf(this.registerButton))) {
			this.gameToolBar.remove(this.registerButton);
		}

		for (int i = 0; i < 15; ++i)
			if (joined)
				this.optionCheckBoxes[i].setEnabled(true);
			else {
				this.optionCheckBoxes[i].setEnabled(this.client.isIdNotBanned(optionFlags[i]));
			}

		// The extended boxes and the viewable combo are enabled only when joined is true.
		for (int i = 15; i < this.optionCheckBoxes.length; ++i) {
			this.optionCheckBoxes[i].setEnabled(joined);
		}

		this.viewableCombo.setEnabled(joined);
		this.viewableCombo.setSelectedIndex(0);
		this.passwordField.setText("");
	}

	/**
	 * Returns the panel to its empty state: text fields, welcome text, both lists and the player
	 * count. getComponents returns an array, so removing toolbar entries inside the loop does not
	 * disturb the iteration. Only quit, register and private chat stay on gameToolBar.
	 */
	final void resetPanels() {
		this.passwordField.setText("");
		this.messageField.setText("");
		this.boardView.setText(this.client.buildWelcomeMessage());
		this.gameList.clear();
		this.playerList.clearUsers();
		setPlayersCount(0);
		Component[] components = this.gameToolBar.getComponents();
		for (int i = 0; i < components.length; i++) {
			if ((components[i] != this.quitButton)
					&& (components[i] != this.registerButton)
					&& components[i] != this.privateChatButton) {
				this.gameToolBar.remove(components[i]);
			}
		}
	}

	/**
	 * The count is read back from the list after adding, so the border shows whatever total
	 * gameList reports.
	 */
	private void addGame(String game) {
		this.gameList.addGame(game);
		setGamesCount(this.gameList.getGameCount());
	}

	/**
	 * For example, a count of 3 gives the GAMES text followed by " (3)". A count of 0 or less
	 * shows the bare title.
	 */
	void setGamesCount(int count) {
		String str = Messages.get("GAMES");
		if (count > 0) {
			str = str + " " + "(" + count + ")";
		}

		this.gamesBorder.setTitle(str);
		this.gamesPanel.repaint();
	}

	void setPlayersCount(int count) {
		String str = Messages.get("PLAYERS");
		if (count > 0) {
			str = str + " " + "(" + count + ")";
		}

		this.playersBorder.setTitle(str);
		this.playersPanel.repaint();
	}

	/**
	 * invokeAndWait holds the notifying thread until the player row exists on the event dispatch
	 * thread. Checked exceptions such as InterruptedException or InvocationTargetException are
	 * printed and dropped.
	 */
	private void addPlayerAndWait(SlotTable player) {
		try {
			SwingUtilities.invokeAndWait(new AddUserRunner(this, player));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Queued with invokeLater. Tasks posted from one thread run in the order they were posted.
	 */
	void removePlayerLater(String name) {
		SwingUtilities.invokeLater(new SignOffRunner(this, name));
	}

	private void setPlayerNoteLater(String line) {
		SwingUtilities.invokeLater(new SetUserNoteRunner(this, line));
	}

	private void updateGameLater(String game) {
		SwingUtilities.invokeLater(new UpdateGameRunner(this, game));
	}

	private void removeGameLater(String game) {
		SwingUtilities.invokeLater(new RemoveGameRunner(this, game));
	}

	/**
	 * Hides any open game info popup before the panel is hidden. The null check covers calls made
	 * while gameList has not been assigned yet.
	 */
	@Override
	public void setVisible(boolean visible) {
		if ((!(visible)) && (this.gameList != null)) {
			this.gameList.hideInfo();
		}

		super.setVisible(visible);
	}

	private void sendBuzz(String sender) {
		// Shows a red buzz line with the sender and the current time. The sound plays only
		// while in the chatroom or watching.
		appendMessage(new Message(this.client.getCurrentName(), sender + ": " + "*** BUZZ! *** ("
				+ new Date() + ")", true, this.client.isIgnored(sender), Color.red));
		if ((this.client.isInChatroom()) || (this.client.isWatching()))
			this.client.playSound(17);
	}

	/**
	 * Private messages that are not server messages get a ">>" prefix. Ignored senders only
	 * produce a notice, and only while in the chatroom. Other unhandled messages get a newline and
	 * are shown through DeferredSendTask on the event dispatch thread. Handled messages are not
	 * shown, but the bell check below still runs for them.
	 */
	void appendMessage(Message message) {
		String text = ((message.isPrivate()) && (!(message.isServerMessage()))) ? ">>" : "";
		text = text + message.getText();
		if (message.isIgnored()) {
			if (this.client.isInChatroom())
				this.client.handleInput(Messages.get("IGNORINGMSGFROM") + message.getSender() + ".");
		} else {
			if (!(message.isHandled())) {
				text = text + "\n";
				Runnable runnable = new DeferredSendTask(this, message, text);
				if (SwingUtilities.isEventDispatchThread()) {
					runnable.run();
				} else {
					SwingUtilities.invokeLater(runnable);
				}
			}

			// The bell needs the box ticked, the chatroom active and a sender that does not start
			// with the current name. A private message plays 12 and any other plays 3. The prefix
			// test means that with current name "Bob", a sender "Bobby" is also silent.
			if ((this.messageBellBox.isSelected()) && (this.client.isInChatroom())
					&& (!(message.getSender().startsWith(this.client.getCurrentName()))))
				this.client.playSound(message.isPrivate() ? 12 : 3);
		}
	}

	/**
	 * Sets only these three buttons from the joined flag, without the online and imagesLoaded checks.
	 * A later updateButtonStates recomputes create and join.
	 */
	private void setJoinedState(boolean joined) {
		this.createButton.setEnabled(!(joined));
		this.joinButton.setEnabled(!(joined));
		this.unjoinButton.setEnabled(joined);
	}

	/**
	 * Passes the client's icon and busy flag so the game list can build its info view.
	 */
	private void showGameInfo(Page page) {
		this.gameList.showInfo(page, this.client.getIcon(), this.client.isBusy());
	}

	/**
	 * Runs for select and deselect alike. Every checkbox change, including the bell box, plays
	 * sound 6. A combo fires twice per change (deselect, then select), so the mode branch runs
	 * twice. setSelected calls made inside this method re-enter it for each box whose state
	 * changes.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object eventSource = e.getSource();
		if ((eventSource instanceof JCheckBox)) {
			this.client.playSound(6);
		}

		if (eventSource == this.messageBellBox) {
			this.client.handleInput(Messages.get("CHATROOMMESSAGEBELL")
					+ (this.messageBellBox.isSelected() ? Messages.get("ENABLED") : Messages.get("DISABLED")) + ".");
		}

		// Options 4, 5 and 6 exclude each other
		if ((eventSource == this.optionCheckBoxes[4]) || (eventSource == this.optionCheckBoxes[5])
				|| (eventSource == this.optionCheckBoxes[6])) {
			if ((eventSource == this.optionCheckBoxes[4]) && (this.optionCheckBoxes[4].isSelected())) {
				this.optionCheckBoxes[5].setSelected(false);
				this.optionCheckBoxes[6].setSelected(false);
			} else if ((eventSource == this.optionCheckBoxes[5])
					&& (this.optionCheckBoxes[5].isSelected())) {
				this.optionCheckBoxes[4].setSelected(false);
				this.optionCheckBoxes[6].setSelected(false);
			} else if ((eventSource == this.optionCheckBoxes[6])
					&& (this.optionCheckBoxes[6].isSelected())) {
				this.optionCheckBoxes[5].setSelected(false);
				this.optionCheckBoxes[4].setSelected(false);
			}
		}

		// Mode index 2 ticks boxes 0 to 3. Any other mode clears boxes 1 to 3 (not 0) for a client
		// that is not privileged, and leaves them alone for a privileged one.
		if (eventSource == this.modeCombo)
			if (2 == this.modeCombo.getSelectedIndex()) {
				this.optionCheckBoxes[3].setSelected(true);

				this.optionCheckBoxes[0].setSelected(true);
				this.optionCheckBoxes[1].setSelected(true);
				this.optionCheckBoxes[2].setSelected(true);
			} else if (!(this.client.isPrivileged())) {
				this.optionCheckBoxes[3].setSelected(false);
				this.optionCheckBoxes[1].setSelected(false);
				this.optionCheckBoxes[2].setSelected(false);
			}
	}

	/**
	 * Fetched on the first copy and then shared by every instance of this class.
	 */
	static Clipboard clipboard = null;

	/**
	 * Copies the whole board text. HeadlessException from the toolkit or IllegalStateException
	 * from a busy clipboard are caught and printed.
	 */
	private void copyBoardToClipboard() {
		try {
			if (clipboard == null) {
				clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			}
			clipboard.setContents(new StringSelection(this.boardView.getText()), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showAlert(String message) {
		showInfoDialog(message, true);
	}

	/**
	 * One dialog per panel, created on first use and added to childComponents so later colour
	 * changes reach it. A null or empty message keeps the previous title.
	 */
	private void showInfoDialog(String message, boolean reset) {
		// When reset is set, 0 is passed to playSound before the dialog is shown.
		if (reset) {
			this.client.playSound(0);
		}
		if (this.infoDialog == null) {
			this.infoDialog = new RegisterOnlyDialog(this.client.getFrame());
			this.infoDialog.replaceOkButton(new ImageButton(MediaLoader.getStandaloneInstance()
					.getButtonStackSmall(), Messages.get("OKAY")));
			this.childComponents.addElement(this.infoDialog);
			this.infoDialog.setBackground(getBackground());
		}

		if ((message != null) && (message.length() > 0)) {
			this.infoDialog.setTitle(message);
		}
		this.infoDialog.setVisible(true);
	}

	/**
	 * Branches on the event source. The register branch also requires a client that is not
	 * privileged; for a privileged one that press matches no branch and does nothing.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == this.quitButton) {
			if (this.gameList != null) {
				this.gameList.hideInfo();
			}
			this.client.disconnectSafely();
			this.client.handleInput(Messages.get("THANKSFORPLAYING"));

		} else if (event.getSource() == this.messageField) {
			// Enter sends the text with the selected players as recipients. The broadcast button
			// below sends the same text with null recipients.
			this.client.processInput(this.playerList.getSelectedValues(), this.messageField.getText());
			this.messageField.setText("");
			this.messageField.requestFocus();
		} else if (event.getSource() == this.instructionsButton) {
			this.client.showInstructions();
		} else if (event.getSource() == this.broadcastButton) {
			this.client.processInput(null, this.messageField.getText());
			this.messageField.setText("");
		} else if (event.getSource() == this.createButton) {
			if (this.client.isJoined()) {
				this.client.handleInput(Messages.get("ALREADYJOINEDUNJOINFIRST"));
			} else {
				// Encodes the form into the create request. basicFlags starts from one of boxes 5,
				// 4 or 6 (in that priority), and the loop below ORs in every ticked basic box
				// anyway. For example, boxes 0 and 5 give 8, then 8 | 16 = 24.
				byte mode = (byte) this.modeCombo.getSelectedIndex();

				int basicFlags = 0;
				if (this.optionCheckBoxes[5].isSelected())
					basicFlags = 8;
				else if (this.optionCheckBoxes[4].isSelected())
					basicFlags = 4;
				else if (this.optionCheckBoxes[6].isSelected()) {
					basicFlags = 4096;
				}

				// -1 stays if parsing fails. With the six numeric values in turnTimerValues,
				// parsing succeeds.
				short turnTimer = -1;
				try {
					turnTimer = Short.parseShort(this.turnTimerCombo.getSelectedItem().toString());
				} catch (NumberFormatException e) {
				}

				int extendedFlags = 0;

				for (int i = 15; i < this.optionCheckBoxes.length; ++i) {
					extendedFlags |= (this.optionCheckBoxes[i].isSelected() ? optionFlags[i] : 0);
				}

				// Viewable index 0 adds 8, index 2 adds 16 and index 1 adds nothing. For example,
				// box 15 ticked with "yes" gives 2 | 8 = 10.
				switch (this.viewableCombo.getSelectedIndex()) {
				default:
					break;
				case 0:
					extendedFlags |= 8;
					break;
				case 2:
					extendedFlags |= 16;
				}

				for (int i = 0; i < 15; ++i) {
					basicFlags |= (this.optionCheckBoxes[i].isSelected() ? optionFlags[i] : 0);
				}

				// If the client accepts, the options are stored in the session and the password is
				// echoed to the chat. Otherwise a restricted-option alert is shown.
				if (this.client.tryJoin(2, 8, mode, turnTimer, basicFlags,
						this.passwordField.getText(), extendedFlags)) {
					this.client.getSession().setGameOptions(mode, basicFlags,
							extendedFlags);

					this.client.handleInput(Messages.get("GAMEPASSWORD") + " " + this.passwordField.getText());
				} else
					showAlert(Messages.get("RESTRICTED_GAME_OPTION"));
			}
		}

		else if (event.getSource() == this.rankingsButton) {
			this.client.showRankings();

		} else if (event.getSource() == this.privateChatButton) {
			// The selected cell's user is cast to Address. With nothing selected, only sound 0
			// plays.
			UserCell selectedUser = (UserCell) this.playerList.getSelectedValue();

			if (selectedUser != null)
				this.client.openWindow((Address) selectedUser.getUser());
			else {
				this.client.playSound(0);
			}
		} else if (event.getSource() == this.resultsButton) {
			this.client.showResults();

		} else if (event.getSource() == this.profileButton) {
			UserCell selectedUser = (UserCell) this.playerList.getSelectedValue();

			// With no list selection, a name stored by an earlier press or by key 21 is reused.
			// The message field is read only when nothing is stored.
			if (selectedUser != null) {
				this.selectedPlayerName = selectedUser.getText();
			}
			if (null == this.selectedPlayerName) {
				this.selectedPlayerName = this.messageField.getText();
				// Field text longer than one character is taken as the name and the field is
				// cleared. For example, "Al" is used while "A" falls back to the current user's
				// own name.
				if ((this.selectedPlayerName != null) && (this.selectedPlayerName.length() > 1))
					this.messageField.setText("");
				else {
					this.selectedPlayerName = this.client.getCurrentName();
				}
			} else if (this.selectedPlayerName.indexOf('(') > 0) {
				// The label is expected to hold a '(' after its first character. The text is cut
				// one character before it, so "Bob (1520)" becomes "Bob" ('(' is at index 4,
				// giving substring 0..3). Names taken from the message field or the current name
				// skip this cut, as does a name stored without one (an earlier press, key 21).
				this.selectedPlayerName = this.selectedPlayerName.substring(0,
						this.selectedPlayerName.indexOf('(') - 1);
			}

			this.client.showProfile(this.selectedPlayerName);
		} else if ((event.getSource() == this.registerButton) && (!(this.client.isPrivileged()))) {
			this.client.showRegistration();

		} else if (event.getSource() == this.joinButton) {
			// Joining requires not already being in a game and a selected game. The password field
			// is sent along, and a refused request shows the restricted-game alert.
			if (this.client.isJoined()) {
				this.client.handleInput(Messages.get("ALREADYJOINEDUNJOINFIRST"));
			} else {
				String gameName = this.gameList.getSelectedName();
				if (gameName != null) {
					if (!(this.client.requestJoin(gameName,
							this.passwordField.getText())))
						showAlert(Messages.get("RESTRICTED_GAME"));
				} else {
					this.client.handleInput(Messages.get("MUSTSELECTGAMETOJOIN"));
					this.client.playSound(0);
				}
			}
		} else if (event.getSource() == this.messageBoardButton) {
			this.client.showMessageBoard();

		} else if (event.getSource() == this.watchButton) {
			// The joined check comes first, so a player in a game cannot watch even with a game
			// selected. An empty name is treated like no selection.
			String gameName = this.gameList.getSelectedName();
			if (this.client.isJoined()) {
				this.client.playSound(0);
				this.client.handleInput(Messages.get("CANNOTWATCHINGAME"));
			} else if ((null != gameName) && (gameName.length() != 0)) {
				this.client.playSound(6);
				this.client.sendWatch(gameName,
						this.passwordField.getText());

			} else {
				this.client.playSound(0);
				this.client.handleInput(Messages.get("SELECTGAMETOWATCH"));
			}
		} else if (event.getSource() == this.unjoinButton)
			if (this.client.isJoined()) {
				this.client.playSound(6);
				this.client.leave();
			} else {
				this.client.playSound(0);
				this.client.handleInput(Messages.get("NOTCURRENLYJOINEDINAGAME"));
			}
	}

	/**
	 * Reacts only to notifications from its own client, and param must be a KeyValuePair. Some
	 * keys act on the calling thread at once, while others set task, which runs at the end on the
	 * event dispatch thread. Keys with no case fall to default and are ignored.
	 */
	public void update(Observable observable, Object param) {
		if (this.client == observable) {
			Runnable task = null;

			KeyValuePair kv = (KeyValuePair) param;
			switch (kv.getKey()) {
			case 1:
				applyLocale((Locale) kv.getFirst());
				break;
			case 2:
				onHover((Page) kv.getFirst());
				break;
			case 3:
				task = new BooleanSetTask(this, kv);
				break;
			case 4:
				task = new RefreshTask(this);
				break;
			case 5:
				// Blocks the notifying thread until the player has been added, unlike the player
				// and game updates below, which are queued.
				addPlayerAndWait((SlotTable) kv.getFirst());
				break;
			case 6:
				task = new StringUpdateTask(this, kv);
				break;
			case 7:
				removePlayerLater((String) kv.getFirst());
				break;
			case 8:
				setPlayerNoteLater((String) kv.getFirst());
				break;
			case 9:
				updateGameLater((String) kv.getFirst());
				break;
			case 10:
				// Hiding also closes the game info popup through the setVisible override.
				setVisible(((Boolean) kv.getFirst()).booleanValue());
				break;
			case 11:
				setJoinedState(((Boolean) kv.getFirst()).booleanValue());
				break;
			case 12:
				showGameInfo((Page) kv.getFirst());
				break;
			case 13:
				addGame((String) kv.getFirst());
				break;
			case 14:
				String from = (String) kv.getFirst();
				if (!(from.startsWith(this.client.getCurrentName()))) {
					// The text before the first '/' becomes the tag and
					// the rest becomes the message, so "news/hi" gives tag "news" and text "hi".
					// Entries with no '/', or with '/' first, are not shown.
					int slash = from.indexOf('/');
					if (slash > 0) {
						String mailTag = from.substring(0, slash);
						from = from.substring(slash + 1);
						this.boardView.appendText(this.client.getCurrentName()
								+ " <<" + mailTag + ">>: " + from + "\n");
					}
				}
				break;
			case 15:
				copyBoardToClipboard();
				break;
			case 16:
				this.client.handleInput(Messages.get("IGNORINGMSGFROM") + (String) kv.getFirst());
				break;
			case 17:
				this.client.handleInput(Messages.get("ACCEPTMSGFROM") + (String) kv.getFirst());
				break;
			case 19:
				this.client.handleInput("Customization sent: " + (String) kv.getFirst());
				break;
			case 20:
				this.client.handleInput(Messages.get("BOOTINGOFFTHESYSTEM") + (String) kv.getFirst());
				break;
			case 21:
				this.selectedPlayerName = ((String) kv.getFirst());
				break;
			case 22:
				this.messageBellBox.setSelected(!(this.messageBellBox.isSelected()));
				break;
			case 23:
				task = new MessageUpdateTask(this, kv);
				break;
			case 24:
				appendMessage((Message) kv.getFirst());
				break;
			case 25:
				this.client.handleInput(Messages.get("IGNORINGMSGFROM") + (String) kv.getFirst());
				break;
			case 26:
				removeGameLater(((String) kv.getFirst()));
				break;
			case 27:
				boolean enabled = ((Boolean) kv.getFirst()).booleanValue();
				task = new EnableTask(this, enabled);
				break;
			case 28:
				task = new PhaseUpdateTask(this, kv);
				break;
			case 29:
				// Enabling also switches the menu bar, and setOnline then recomputes every
				// button.
				enabled = ((Boolean) kv.getFirst()).booleanValue();
				this.client.getMenuBar().setEnabled(enabled);
				setOnline(enabled);
				break;
			case 30:
				// Created on first request and added to childComponents so a later key 34 recolors
				// it.
				if (this.aboutDialog == null) {
					this.aboutDialog = new AboutDialog(this.client
							.getFrame(),
							Messages.get("ABOUTWEBSTRATEGO"),
							"Acmesoft Brigade    ",
							"Version: " + GamePanel.getVersion() + "  Build" + ": "
									+ "0422200801",
							"\u00a9 1997-2008 Acmesoft Inc.",
							GamePanel.getForegroundColor(), MediaLoader.getStandaloneInstance()
									.getButtonStackSmall());
					this.childComponents.addElement(this.aboutDialog);
				}
				this.aboutDialog.setVisible(true);
				break;
			case 31:
				setJoinState(((Boolean) kv.getFirst()).booleanValue());
				break;
			// Both keys use the same task. setWatching maps 32 to watching and any other key to
			// the chatroom.
			case 32:
			case 33:
				task = new OpenGameTask(this, kv);
				break;
			case 34:
				Color color = (Color) kv.getFirst();
				setBackground(color);
				// Applies the colour to the panel and to every registered component and dialog,
				// including ones added after construction.
				for (int i = 0; i < this.childComponents.size(); ++i) {
					((Component) this.childComponents.elementAt(i)).setBackground(color);
				}
				break;
			// Only the two lists and the password field take this second colour.
			case 35:
				color = (Color) kv.getFirst();
				this.gameList.setBackground(color);
				this.playerList.setBackground(color);
				this.passwordField.setBackground(color);
				break;
			case 36:
				// Expects a two-element array: the user name as a String and the flag as a Short.
				Object[] params = (Object[]) kv.getFirst();
				this.playerList.setUserFlag((String) params[0], ((Short) params[1])
						.shortValue());
				break;
			case 37:
				SwingUtilities.invokeLater(new ByteCallTask(this, (Object[]) kv.getFirst()));
				break;
			case 38:
				SwingUtilities.invokeLater(new BooleanCallTask(this, (Object[]) kv.getFirst()));
				break;
			case 41:
				this.client.handleInput(Messages.get("BUZZ"));
				break;
			case 42:
				this.client.handleInput(Messages.get("NO") + ' '
						+ Messages.get("BUZZ"));
				break;
			case 43:
				sendBuzz((String) kv.getFirst());
				break;
			case 44:
				task = new EnableButtonsTask(this);
				break;
			case 48:
				// A null or empty list does nothing. Otherwise one dialog lists every offline
				// message in list order. It is shown through invokeLater, so this call returns
				// before the modal dialog opens.
				List messages = (List) kv.getFirst();
				if ((messages != null) && (!(messages.isEmpty()))) {
					CenteredDialog dialog = new CenteredDialog(this
							.client.getFrame(),
							Messages.get("OFFLINE_MESSAGE"), true);
					MessagePanel messagePanel = new MessagePanel(this.client.getOfflineMessenger(),
							this.client.getCurrentName(), this.client
									.getPassword(), MediaLoader
									.getStandaloneInstance()
									.getButtonStackSmall());
					Iterator iter = messages.iterator();
					while (iter.hasNext()) {
						OfflineMessage message = (OfflineMessage) iter.next();
						messagePanel.addMessageRow(message);
					}

					dialog.getContentPane().add(messagePanel);
					messagePanel.setCurrentMessage(new DisposeTask(this, dialog));
					SwingUtilities.invokeLater(new ShowFrameTask(this, dialog));
				}
				break;
			case 49:
				this.messageBellBox.setSelected(((Boolean) kv.getFirst()).booleanValue());
				break;
			case 90:
				task = new ReloadTask(this);
				break;
			case 99:
				this.client.handleInput(Messages.get("INVALIDCOMMAND") + ((String) kv.getFirst()));
				break;
			default:
				break;
			}
			// The task runs at once on the event dispatch thread. Otherwise it is queued.
			if (task != null)
				if (SwingUtilities.isEventDispatchThread()) {
					task.run();
				} else
					SwingUtilities.invokeLater(task);
		}
	}

	/**
	 * Key 32 maps to the watching phase and any other key to the chatroom phase, after a debug log
	 * line.
	 */
	void setWatching(String game, int key) {
		GamePanel.debugLog("CRAWT: WG: " + game + " " + key);
		updateStateButtons(key == 32 ? GamePhase.WATCHING
				: GamePhase.IN_CHATROOM);
	}

	/**
	 * The two switches have no default, so phases outside these five leave every button unchanged.
	 * In a game, in setup or while watching, the five game buttons are disabled. In the chatroom
	 * or while reconnecting, quit is enabled and refreshButtons then recomputes the gated buttons.
	 * Since quit is in controls, it ends up following the online flag. unjoinButton is not
	 * recomputed by refreshButtons.
	 */
	void updateStateButtons(GamePhase stageConstant) {
		switch (stageConstant) {
		case IN_GAME:
		case IN_SETUP:
		case WATCHING:
			this.joinButton.setEnabled(false);
			this.unjoinButton.setEnabled(false);
			this.quitButton.setEnabled(false);
			this.createButton.setEnabled(false);
			this.watchButton.setEnabled(false);
		}

		switch (stageConstant) {
		case IN_CHATROOM:
		case STATE_RECONNECTING:
			this.quitButton.setEnabled(true);
			refreshButtons();
		}
	}
}
