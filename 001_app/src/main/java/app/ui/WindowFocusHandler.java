/*
 * Listens once for focus changes and brings the frame back to the front when focus is lost less
 * than 100 ms after it was gained. It removes itself on the first loss either way. A loss before
 * any gain compares against 0, so the frame is not raised.
 */
package app.ui;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

class WindowFocusHandler implements WindowFocusListener {
	private JFrame frame;
	private long focusGainedTime, focusLostTime;
	
	WindowFocusHandler(DetachableTabbedPane tabbedPane, JFrame frame) {
		super();
		this.frame = frame;
	}
	
	public void windowGainedFocus(WindowEvent e) {
		focusGainedTime = System.currentTimeMillis();
	}
	
	public void windowLostFocus(WindowEvent e) {
		long diffTime;
		
		focusLostTime = System.currentTimeMillis();
		diffTime = focusLostTime - focusGainedTime;
		if (diffTime < 100) {
			frame.toFront();
		}
		frame.removeWindowFocusListener(this);
	}
}
