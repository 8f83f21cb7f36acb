package app.ui;

import javax.swing.RepaintManager;

/**
 * Repaint manager that paints straight to the screen, without Swing's back buffer. The board
 * draws into its own off-screen image already.
 */
public class NoBufferRepaintManager extends RepaintManager {
    public NoBufferRepaintManager() {
        super();
        setDoubleBufferingEnabled(false);
    }
}
