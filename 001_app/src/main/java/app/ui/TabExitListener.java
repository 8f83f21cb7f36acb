package app.ui;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Callback interface for mouse events.
 */
public interface TabExitListener extends EventListener {
  /**
   * A single method, so one handler receives every kind of mouse event.
   */
  public void onMouse(MouseEvent e);
}
