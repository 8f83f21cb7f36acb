/*
 * On a tab press, detaches the selected tab into a popup frame stored on the panel.
 */
package app.ui;

import java.awt.event.MouseEvent;

class SelectionHandler implements TabPressListener
{
	final GamePanel owner;
	SelectionHandler(GamePanel owner) {
		this.owner = owner;
	}
	public void onMouse(MouseEvent e) {
		// Index 0 is never detached, and -1, meaning no selection, is skipped as well.
		if( owner.tabbedPane.getSelectedIndex() > 0 ) {
			owner.popupFrame = owner.tabbedPane.detachSelectedTab();
		}
	}
}
