/*
 * A listener interface whose one method receives a reported mouse event.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface TabReleaseListener extends EventListener {
	public void mouseAction(MouseEvent e);
}
