package app.ui;

/**
 * Switch for the diagnostic output of the client.
 */
public class Debug {
    /**
     * When true, debugLog prints and the heap sizes go to the status line.
     */
    static boolean active = false;
}
