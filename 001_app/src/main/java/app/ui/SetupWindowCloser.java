/*
 * Window listener for the setup editor dialog: when the window is closing, it aborts the editor's
 * work and then closes the editor, in that order.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SetupWindowCloser extends WindowAdapter {
    final SetupEditor editor;
    final SetupEditorListener owner;
    SetupWindowCloser(final SetupEditorListener listener, SetupEditor setupEditor) { owner = listener; editor = setupEditor; }
    public void windowClosing(final WindowEvent evt) {
        editor.abort();
        editor.close();
    }
}
