package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing hides the frame, then disposes it to release its resources.
 */
class HideOnCloseAdapter2 extends WindowAdapter { 

	private NetworkErrorFrame window;
	
	HideOnCloseAdapter2(NetworkErrorFrame frame) {
		super();
		window = frame;  
	}

	public void windowClosing(WindowEvent we) {
		window.setVisible(false);
		window.dispose();
	 }
	 
}
