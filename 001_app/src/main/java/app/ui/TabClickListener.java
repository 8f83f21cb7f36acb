package app.ui;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * A mouse-oriented action-listener interface for objects that react
 * to mouse events.
 */
public interface TabClickListener extends EventListener {

    /**
     * Receives a report of a mouse action.
     *
     * @param event the original MouseEvent.
     */
    void mouseAction(MouseEvent event);

}
