/*
 * Puts a detached tab back when its frame closes. It disposes the frame, drops the frame's entry
 * from detachedFrames under the original index, and reinserts the saved component with its title,
 * icon, tooltip and border. The restored tab is then selected.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.border.Border;

class TabRestoreListener extends WindowAdapter {
	private DetachableTabbedPane tabbedPane;
	private JFrame frame;
	private int tabIndex;
	private String title;
	private Icon icon;
	private JComponent component;
	private String tooltip;
	private Border border;
	
	TabRestoreListener(DetachableTabbedPane tabbedPane, JFrame frame, int tabIndex, String title, Icon icon,
			JComponent component, String tooltip, Border border) {
		super();
		this.tabbedPane = tabbedPane;
		this.frame = frame;
		this.tabIndex = tabIndex;
		this.title = title;
		this.icon = icon;
		this.component = component;
		this.tooltip = tooltip;
		this.border = border;
	}
	
	public void windowClosing(WindowEvent e) {
		frame.dispose();
		tabbedPane.detachedFrames.remove(Integer.valueOf(tabIndex));
		// The index is clamped to the current tab count, so an original index of 5 with 3 tabs
		// left is added at 3.
		tabbedPane.insertTab(title, icon, component, tooltip, Math.min(tabIndex, tabbedPane.getTabCount()));
		component.setBorder(border);
		tabbedPane.setSelectedComponent(component);
	}
}
