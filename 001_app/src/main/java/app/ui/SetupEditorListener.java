/*
 * Menu action that opens the setup editor in a centered dialog over the game's frame. The server
 * user is set only for a non-empty username. The dialog is shown only when beginSetup(false)
 * returns true, with a closer attached that aborts and closes the editor. A download IOException
 * shows its message in an error dialog and disposes the container.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class SetupEditorListener implements ActionListener {
    final MainMenuBar owner;
    SetupEditorListener(final MainMenuBar menuBar) {
        owner = menuBar;
    }
    public void actionPerformed(final ActionEvent evt) {
        CenteredDialog editorContainer = new CenteredDialog(owner.game.getParentFrame(), "Setup Editor", true);
        SetupEditor editor = new SetupEditor(editorContainer);
        editor.buildGui();
        String username = owner.game.getUsername();
        if (!com.belmerex.util.TextUtil.isEmpty(username)) {
            editor.setServerUser(username);
        }
        try {
            // If beginSetup returns false, no dialog is shown.
            if (editor.beginSetup(false)) {
                editorContainer.addWindowListener(new SetupWindowCloser(this, editor));
                editorContainer.getContentPane().add(editor);
                editorContainer.pack();
                editorContainer.setVisible(true);
            }
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(owner.game.getParentFrame(), ioe.getMessage(), "Error Downloading Setups", JOptionPane.ERROR_MESSAGE);
            if (editorContainer != null) editorContainer.dispose();
        }
    }
}
