/*
 * Hides, then disposes, the given NetworkErrorFrame when its window is being closed.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseAdapter extends WindowAdapter { 

	private NetworkErrorFrame window;
	
	DisposeOnCloseAdapter(NetworkErrorFrame frame) {
		super();
		window = frame;  
	}

	public void windowClosing(WindowEvent we) {
		window.setVisible(false);
		window.dispose();
	 }
	 
}
