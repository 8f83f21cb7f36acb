package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows the flag chosen in the preset box. Box index 0 is RANDOM, which leaves no flag chosen.
 */
class FlagSelectionListener implements ItemListener {
	final SetupPanel panel;

	FlagSelectionListener(SetupPanel panel) {
		this.panel = panel;
	}

	public void itemStateChanged(ItemEvent event) {
		if (event.getStateChange() == ItemEvent.SELECTED) {
			panel.flagPicker.selectFlag(panel.flagBox.getSelectedIndex() - 1);
		}
	}
}
