package com.belmerex.olg.ws.client.stratego;

import static app.ui.GameClients.all;
import static app.ui.GameClients.button;
import static app.ui.GameClients.find;
import static app.ui.GameClients.mouse;
import static app.ui.GameClients.onEdt;
import static app.ui.GameClients.shown;
import static app.ui.GameClients.startClientWindow;
import static app.ui.GameClients.startStandIns;
import static app.ui.GameClients.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import app.ui.GameClients;
import app.ui.LoginDialog;
import app.ui.LoginDialog2;
import app.ui.SetupEditor;
import app.ui.SetupManager;
import app.ui.SetupBoard;

import com.belmerex.util.Messages;

import stubs.PlayerService;
import stubs.WebStandIn;

/**
 * File &gt; Setup Editor of a registered player, against the game-server and web stand-ins: the
 * editor's own login, placing, flipping, clearing and random pieces, the refused incomplete save,
 * Server Save, Reload, a second session that lists the setup, Delete and Quit.
 */
public class SetupEditorTest
{
    /** Colour of an empty cell of the setup board. */
    private static final int EMPTY = Color.decode("#bbffbb").getRGB();

    @Test
    public void setupsAreKeptOnThePlayerService() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        startStandIns(true);
        GameClients.web.getPlayers().setRegistered("alice");
        startClientWindow();

        // Log in to the game server as a user does: Connect, then the login dialog.
        waitFor(() -> Messages.getString("INITIAL_SA_STATUS").equals(WebStratego.statusField.getText()));
        SwingUtilities.invokeLater(() -> WebStratego.connectButton.doClick());
        LoginDialog2 login = (LoginDialog2) waitFor(() -> shown(LoginDialog2.class));
        onEdt(() -> { login.fillAndSubmit("alice", "secret1", false); return null; });
        waitFor(() -> Messages.getString("AUTHENTICATION_SUCCESSFUL").equals(WebStratego.statusField.getText()));
        JMenuItem item = menuItem(Messages.getString("SETUP_EDITOR"));
        assertTrue(onEdt(() -> item.isEnabled()));

        // First session: the editor asks for name and password, and the list is empty.
        SwingUtilities.invokeLater(() -> item.doClick());
        signIn("secret1");
        SetupEditor editor = (SetupEditor) waitFor(() -> find(SetupEditor.class));
        SetupBoard board = all(editor, SetupBoard.class).get(0);
        JComboBox<?> list = all(editor, JComboBox.class).get(0);
        assertEquals("** EMPTY **", onEdt(() -> list.getItemAt(0)));

        // One marshal placed, then flipped left to right and top to bottom.
        onEdt(() ->
        {
            JComponent graveyard = graveyard(editor);
            graveyard.dispatchEvent(mouse(graveyard, MouseEvent.MOUSE_PRESSED, 20, 20));
            board.dispatchEvent(mouse(board, MouseEvent.MOUSE_PRESSED, 28, 29));
            board.dispatchEvent(mouse(board, MouseEvent.MOUSE_CLICKED, 28, 29));
            return null;
        });
        assertEquals("Piece placed.", status(editor));
        assertEquals(1, filled(board).size());
        assertTrue(filled(board).contains("0,0"));
        press(editor, Messages.getString("HFLIP"));
        assertTrue(filled(board).contains("9,0"));
        press(editor, Messages.getString("VFLIP"));
        assertEquals("[9,3]", filled(board).toString());

        // An incomplete setup is not saved.
        type(editor, "first");
        press(editor, "Server Save");
        assertEquals("Cannot save: Setup incomplete.", status(editor));
        press(editor, Messages.getString("CLEAR"));
        assertEquals(0, filled(board).size());

        // Random fills the board; Server Save stores it, Reload shows it after Clear.
        press(editor, Messages.getString("RANDOM"));
        assertEquals(40, filled(board).size());
        type(editor, "first");
        press(editor, "Server Save");
        assertEquals("Setup saved.", status(editor));
        assertEquals("first", onEdt(() -> list.getItemAt(0)));
        press(editor, Messages.getString("CLEAR"));
        press(editor, "Reload");
        assertEquals(40, filled(board).size());
        press(editor, Messages.getString("QUIT"));
        waitFor(() -> find(SetupEditor.class) == null);

        // Second session: a wrong password is refused and asked again; then the setup is listed.
        SwingUtilities.invokeLater(() -> item.doClick());
        signIn("wrong1");
        waitFor(() -> shown(LoginDialog.class));
        assertNull(onEdt(() -> find(SetupEditor.class)));
        signIn("secret1");
        SetupEditor again = (SetupEditor) waitFor(() -> find(SetupEditor.class));
        JComboBox<?> list2 = all(again, JComboBox.class).get(0);
        assertEquals("first", onEdt(() -> list2.getItemAt(0)));
        assertEquals(40, filled(all(again, SetupBoard.class).get(0)).size());

        // Delete takes two presses; Quit closes the editor.
        press(again, Messages.getString("DELETE"));
        assertEquals("Press 'Delete' again to confirm.", status(again));
        press(again, Messages.getString("DELETE"));
        assertEquals("Setup first deleted.", status(again));
        assertEquals("** EMPTY **", onEdt(() -> list2.getItemAt(0)));
        press(again, Messages.getString("QUIT"));
        waitFor(() -> find(SetupEditor.class) == null);

        SetupManager manager = new SetupManager();
        assertEquals(200, manager.fetchSetups("alice", "secret1"));
        assertTrue(manager.getSetups().isEmpty());

        // A setup that reaches the client cut short is reported, not taken.
        GameClients.web.route(PlayerService.PATH, exchange -> WebStandIn.send(exchange, 200, "text/plain",
            "half,0 0 0 0 1 1\n".getBytes(StandardCharsets.UTF_8)));
        List<String> reported = new ArrayList<String>();
        SetupManager checking = new SetupManager()
        {
            @Override
            protected void reportInvalidSetup(IllegalArgumentException iae, String setup)
            {
                reported.add(setup);
            }
        };
        assertEquals(200, checking.fetchSetups("alice", "secret1"));
        assertEquals(Arrays.asList("half,0 0 0 0 1 1"), reported);
        assertTrue(checking.getSetups().isEmpty());
        GameClients.server.stop();
        GameClients.web.stop();
    }

    /** Submits the editor's login dialog with alice and the password. */
    private static void signIn(final String password) throws Exception
    {
        final LoginDialog dialog = (LoginDialog) waitFor(() -> shown(LoginDialog.class));
        onEdt(() ->
        {
            assertEquals("alice", all(dialog, JTextField.class).get(0).getText());
            all(dialog, JPasswordField.class).get(0).setText(password);
            button(dialog, "Submit").doClick();
            return null;
        });
    }

    private static void press(final Container editor, final String text) throws Exception
    {
        onEdt(() -> { button(editor, text).doClick(); return null; });
    }

    /** Types the name into the Save As field. */
    private static void type(final Container editor, final String name) throws Exception
    {
        onEdt(() -> { field(editor, true).setText(name); return null; });
    }

    private static String status(final Container editor) throws Exception
    {
        return onEdt(() -> field(editor, false).getText());
    }

    private static JTextField field(Container editor, boolean editable)
    {
        for (JTextField c : all(editor, JTextField.class))
        {
            if (c.isEditable() == editable)
            {
                return c;
            }
        }
        return null;
    }

    /** The cells of the board that show a piece, as "row,column", from what the board paints. */
    private static List<String> filled(final SetupBoard board) throws Exception
    {
        return onEdt(() ->
        {
            BufferedImage image = new BufferedImage(board.getWidth(), board.getHeight(), BufferedImage.TYPE_INT_RGB);
            board.paint(image.getGraphics());
            List<String> cells = new ArrayList<String>();
            for (int row = 0; row < 10; row++)
            {
                for (int column = 0; column < 4; column++)
                {
                    if (image.getRGB(4 + row * 49 + 24, 4 + column * 50 + 25) != EMPTY)
                    {
                        cells.add(row + "," + column);
                    }
                }
            }
            return cells;
        });
    }

    private static JComponent graveyard(Container editor)
    {
        for (JComponent c : all(editor, JComponent.class))
        {
            if (c.getClass().getSimpleName().equals("GraveyardPanel"))
            {
                return c;
            }
        }
        return null;
    }

    private static JMenuItem menuItem(String text)
    {
        for (Component c : WebStratego.mainFrame.getJMenuBar().getMenu(0).getMenuComponents())
        {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
            {
                return (JMenuItem) c;
            }
        }
        return null;
    }
}
