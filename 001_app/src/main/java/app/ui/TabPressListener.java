package app.ui;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Listener interface that takes every mouse event through one method.
 */
public interface TabPressListener extends EventListener{

  void onMouse(MouseEvent e);
}//end of TabPressListener interface
