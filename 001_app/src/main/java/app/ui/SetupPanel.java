/*
 * Builds the setup-phase control strip of a GamePanel and routes its button clicks to the owner's
 * board view, the game controller and the ActionPanel sidebar. Clicks handled here take effect
 * only while the owner is in GamePhase.IN_SETUP; the Clear button, flag box and rotate box use
 * separate listener classes. The saved-setups combo box holds named slots, with '** EMPTY **'
 * marking unused ones. Loading reads the selected name, and saving validates a name, then replaces
 * the selected slot in place. Labels follow locale changes through applyLocale, and backgrounds
 * follow applyColors.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class SetupPanel extends JPanel implements com.belmerex.util.LocaleListener, ActionListener {
	final GamePanel owner;
    private final ImageButton doneButton;
    private final ImageButton saveButton;
    private final ImageButton loadButton;
    private final ImageButton hflipButton;
    private final ImageButton vflipButton;
    private final ImageButton clearButton;
    private final ImageButton randomButton;
    private final JComboBox savedSetupsBox;
    final JComboBox flagBox;
    final JCheckBox rotateBox;
	private final JLabel flagLabel;
	final FlagIcon flagPicker;
	private final ActionPanel sidebar;
    /**
     * Index into owner.playerPanels that is reset before a load. It is -1 until setSelectedSlot is
     * called, so it must be set before Load is pressed.
     */
    private int selectedSlot;
	/**
	 * Components recoloured by applyColors; flagPicker is not among them.
	 */
	private final Vector themedComponents;
	
	/**
	 * Reads the flag index from owner.getSettings(), so the owner's settings must exist when the
	 * panel is built.
	 */
	SetupPanel(GamePanel panel, ActionPanel actions) {
		owner = panel;
        selectedSlot = -1;
		sidebar = actions;
		themedComponents = new Vector();
		MediaLoader media = MediaLoader.getStandaloneInstance();
		doneButton = new ImageButton(media.getButtonStack(), com.belmerex.util.Localizer.getString("DONESETUP"));
		loadButton = new ImageButton(media.getButtonStackSmall(), com.belmerex.util.Localizer.getString("LOAD"));
		saveButton = new ImageButton(media.getButtonStackSmall(), com.belmerex.util.Localizer.getString("SAVE"));
		hflipButton =  new ImageButton(media.getButtonStackSmall(), com.belmerex.util.Localizer.getString("HFLIP"));
		vflipButton =  new ImageButton(media.getButtonStackSmall(), com.belmerex.util.Localizer.getString("VFLIP"));
		clearButton =  new ImageButton(media.getButtonStackSmall(), com.belmerex.util.Localizer.getString("CLEAR"));
		randomButton =  new ImageButton(media.getButtonStackSmall(), com.belmerex.util.Localizer.getString("RANDOM"));
		rotateBox = new JCheckBox(com.belmerex.util.Localizer.getString("ROTATE"));
		savedSetupsBox = new JComboBox();
		flagBox = new JComboBox();
		// Entry 0 is the random choice, so flag index n sits at combo index n + 1.
		flagBox.addItem(com.belmerex.util.Localizer.getString("RANDOM"));
		// Names without a localized string are skipped, which shifts the later entries, so the n +
		// 1 mapping holds only when every name resolves.
		for (int i = 0; i < FlagIcon.getFlagNames().length; i++) {
			String flagName = com.belmerex.util.Localizer.getString(FlagIcon.getFlagNames()[i]);
			if (flagName != null) {
				flagBox.addItem(flagName);
			}
		}
		flagPicker = new FlagIcon();
		flagPicker.setSelectedFlag(owner.getSettings().getFlagIndex());
		// For example, stored flag index 2 selects combo entry 3.
		flagBox.setSelectedIndex(owner.getSettings().getFlagIndex() + 1);
	
		JPanel topRow = new JPanel();
		topRow.setLayout(new FlowLayout(FlowLayout.CENTER));
		topRow.add(saveButton);
		topRow.add(loadButton);
		topRow.add(savedSetupsBox);
		topRow.add(doneButton);
		topRow.add(rotateBox);
		JPanel bottomRow = new JPanel();
		bottomRow.setLayout(new FlowLayout(FlowLayout.CENTER));
		flagLabel = new JLabel(com.belmerex.util.Localizer.getString("FLAG"));
		bottomRow.add(hflipButton);
		bottomRow.add(vflipButton);
		bottomRow.add(clearButton);
		bottomRow.add(randomButton);
		bottomRow.add(flagLabel);
		bottomRow.add(flagBox);
		bottomRow.add(flagPicker);
		setLayout(new GridLayout(2,1));
		add(topRow);
		add(bottomRow);
	
		doneButton.addActionListener(this);
		loadButton.addActionListener(this);
		saveButton.addActionListener(this);
		hflipButton.addActionListener(this);
		vflipButton.addActionListener(this);
		randomButton.addActionListener(this);
		// Clear has its own listener and is not routed through actionPerformed below.
		clearButton.addActionListener(new ClearButtonListener(this));
		
		flagBox.addItemListener(new FlagSelectionListener(this));
		rotateBox.addItemListener(new RotateToggleListener(this));
		
		themedComponents.addElement(bottomRow);
		themedComponents.addElement(topRow);
		themedComponents.addElement(doneButton);
		themedComponents.addElement(loadButton);
		themedComponents.addElement(saveButton);
		themedComponents.addElement(hflipButton);
		themedComponents.addElement(vflipButton);
		themedComponents.addElement(randomButton);
		themedComponents.addElement(rotateBox);
		themedComponents.addElement(savedSetupsBox);
		themedComponents.addElement(flagBox);
		themedComponents.addElement(flagLabel);
		themedComponents.addElement(clearButton);
		
	}
	
	/**
	 * Sets the background of the panel and of every component in themedComponents.
	 */
	public void applyColors(Color background, Color foreground) {
		setBackground(background);
		for (int i = 0; i < themedComponents.size(); i++) {
			((Component)themedComponents.elementAt(i)).setBackground(background);
		}
	}

	public void applyLocale(Locale locale) {
		flagLabel.setText(com.belmerex.util.Localizer.getString("FLAG"));
		doneButton.setText(com.belmerex.util.Localizer.getString("DONESETUP"));
		loadButton.setText(com.belmerex.util.Localizer.getString("LOAD"));
		saveButton.setText(com.belmerex.util.Localizer.getString("SAVE"));
		hflipButton.setText(com.belmerex.util.Localizer.getString("HFLIP"));
		vflipButton.setText(com.belmerex.util.Localizer.getString("VFLIP"));
		randomButton.setText(com.belmerex.util.Localizer.getString("RANDOM"));
		rotateBox.setText(com.belmerex.util.Localizer.getString("ROTATE"));
		clearButton.setText(com.belmerex.util.Localizer.getString("CLEAR"));
	}

    void setSelectedSlot(int slot) {
        selectedSlot = slot;
    }

    /**
     * Appends exactly 25 entries: up to 25 names split on commas and newlines, then '** EMPTY **'
     * for the rest. 'a,b\nc' adds a, b, c and 22 empty slots, and a list of 30 names keeps the
     * first 25. Entries already in the box are not removed.
     */
    void loadSetupList(String list) {
        StringTokenizer tokenizer = new StringTokenizer(list, ",\n");
        int count;
        // always fill the box up to 25 entries
        for (count = 0; tokenizer.hasMoreTokens() && count < 25; count++) {
            savedSetupsBox.addItem(tokenizer.nextToken());
        }
        for (; count < 25; count++) {
            savedSetupsBox.addItem("** EMPTY **");
        }
    }

    /**
     * Only saving and loading are toggled; the flip, random, clear and done buttons keep their
     * state.
     */
    void setControlsEnabled(boolean enabled) {
        loadButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        savedSetupsBox.setEnabled(enabled);
    }

    /**
     * Submits the flag shown in flagPicker. On success the sidebar finishes setup; otherwise sound
     * effect 0 plays. Returns whether the owner accepted it.
     */
    boolean applyFlag() {
        boolean sent = owner.submitSetup(flagPicker.getSelectedFlag());
        if (sent) {
            sidebar.finishSetup();
        } else {
            owner.playSoundEffect(0);
        }
        return sent;
    }

	public void actionPerformed(ActionEvent event) {
		// Outside GamePhase.IN_SETUP, every button handled here is ignored.
		if (GamePhase.IN_SETUP == owner.getMode()) {
			if (event.getSource() == doneButton) {
				applyFlag();
			} else if (event.getSource() == hflipButton) {
		    	owner.getBoardView().flip(true);
		    } else if (event.getSource() == vflipButton) {
		    	owner.getBoardView().flip(false);
		    } else if (event.getSource() == randomButton) {
		    	owner.getBoardView().randomize();
		    } else if (event.getSource() == loadButton) {
                // Nothing happens unless showRegistrationPrompt returns true.
                if (owner.showRegistrationPrompt()) {
                    // For a named slot, the player panel at selectedSlot is reset and the board
                    // repainted before the controller loads that setup. An empty slot instead
                    // plays sound 0 and shows a message.
                    if (!savedSetupsBox.getSelectedItem().equals("** EMPTY **")) {
                        owner.playerPanels[selectedSlot].reset();
                        owner.getBoardView().repaint();
                        owner.getGameController().loadSetup((String)savedSetupsBox.getSelectedItem());
                    } else {
                        owner.playSoundEffect(0);
                        owner.getBoardView().showMessage(com.belmerex.util.Localizer.getString("SELECTED_SETUP_EMPTY"));
                    }
                }
            } else if (event.getSource() == saveButton) {
                if (owner.showRegistrationPrompt()) {
                    // An empty slot needs a typed name. A used slot with no typed name is saved
                    // again under its own name, so newName equals oldName. A used slot with a
                    // typed name is renamed from the selected name.
                    int selectedIndex = savedSetupsBox.getSelectedIndex();
                    String selectedItem = (String)savedSetupsBox.getSelectedItem();
                    boolean emptySlot = (selectedItem.equals("** EMPTY **"));
                    String enteredName = sidebar.getSetupName();
                    if (!com.belmerex.util.StringUtil.isEmpty(enteredName)) {
                        enteredName = enteredName.trim();
                    }
                    boolean valid = true;
                    String error = "";
                    String newName = null;
                    String oldName = null;
                    if (emptySlot) {
                        if (com.belmerex.util.StringUtil.isEmpty(enteredName)) {
                            valid = false;
                            error = com.belmerex.util.Localizer.getString("ENTER_NAME_FOR_SETUP");
                        } else {
                            newName = enteredName;
                        }
                    } else if (com.belmerex.util.StringUtil.isEmpty(enteredName)) {
                        newName = selectedItem;
                        oldName = selectedItem;
                    } else {
                        newName = enteredName;
                        oldName = selectedItem;
                    }
                    if (!com.belmerex.util.StringUtil.isEmpty(newName)) {
                        // commas separate the entries of the stored setup list
                        newName = newName.replace(',', '_');
                        // The duplicate check runs only when the name changes, so saving a slot
                        // again under its own name passes. With 'A' selected and 'x,y' typed, the
                        // name is checked as 'x_y'. If any entry already reads 'x_y',
                        // SETUP_ALREADY_EXISTS is shown and nothing is saved.
                        if (!com.belmerex.util.StringUtil.equal(newName, oldName)) {
                            boolean exists = false;
                            for (int i = 0; i < savedSetupsBox.getItemCount() && !exists; i++) {
                                exists = com.belmerex.util.StringUtil.equal((String)savedSetupsBox.getItemAt(i), newName);
                            }
                            if (exists) {
                                error = com.belmerex.util.Localizer.getString("SETUP_ALREADY_EXISTS");
                                valid = false;
                            }
                        }
                    } else {
                        valid = false;
                        error = com.belmerex.util.Localizer.getString("ENTER_NAME_FOR_SETUP");
                    }
                    if (valid) {
                        // The typed name is cleared before saveSetup answers, so it is gone even
                        // when the save fails.
                        sidebar.clearSetupName();
                        if (owner.saveSetup(newName, oldName)) {
                        	// The selected slot is replaced at the same index and reselected, so
                        	// the box keeps its size and order.
                        	savedSetupsBox.removeItemAt(selectedIndex);
                        	savedSetupsBox.insertItemAt(newName, selectedIndex);
                        	savedSetupsBox.setSelectedIndex(selectedIndex);
                    		owner.getBoardView().showMessage(com.belmerex.util.Localizer.getString("SETUP_SAVED"));
                        }
                    } else {
                    	// Any invalid name plays sound 0, and a message is shown only when an
                    	// error text is set.
                    	owner.playSoundEffect(0);
	                    if (!com.belmerex.util.StringUtil.isEmpty(error)) {
	                		owner.getBoardView().showMessage(error);
	                    }
                    }
                }
			}
		}
	}
}
