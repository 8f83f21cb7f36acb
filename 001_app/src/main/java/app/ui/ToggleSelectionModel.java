/*
 * Lets a click on a selected index remove it, but only on the first call of a gesture. The
 * selecting flag blocks toggling during drags until setValueIsAdjusting(false) clears it.
 */
package app.ui;

import javax.swing.DefaultListSelectionModel;

public class ToggleSelectionModel extends DefaultListSelectionModel {
	protected boolean selecting = false;
	
	// Clicking an already selected index deselects it
	public void setSelectionInterval(int index0, int index1) {
		if (isSelectedIndex(index0) && !selecting) {
			super.removeSelectionInterval(index0, index1);
		} else {
			super.setSelectionInterval(index0, index1);
		}
		selecting = true;
	}
	
	public void setValueIsAdjusting(boolean isAdjusting) {
		if (!isAdjusting)
			selecting = false;
	}
}
