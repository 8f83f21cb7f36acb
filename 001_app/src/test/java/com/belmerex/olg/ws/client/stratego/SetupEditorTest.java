package com.belmerex.olg.ws.client.stratego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import app.ui.LoginDialog;
import app.ui.LoginDialog2;
import app.ui.SetupEditor;
import app.ui.SetupManager;
import app.ui.StandardPiece;

import com.belmerex.util.Messages;

import stubs.GameServerStandIn;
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
        WebStandIn web = new WebStandIn(0);
        GameServerStandIn server = new GameServerStandIn(0);
        web.start();
        server.setRegistered(true);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));

        File dir = Files.createTempDirectory("client").toFile();
        ClientConfig config = new ClientConfig();
        config.setConfigPath(new File(dir, "param.cfg").getPath());
        config.setHost("localhost");
        config.setPort(server.getPort());
        config.setSoundsEnabled(false);
        config.writeConfig();
        WebStratego.main(new String[] { "-d" + dir.getPath() });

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
        SetupEditor editor = (SetupEditor) waitFor(() -> shown(SetupEditor.class));
        StandardPiece board = find(editor, StandardPiece.class, 0);
        JComboBox<?> list = find(editor, JComboBox.class, 0);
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
        waitFor(() -> shown(SetupEditor.class) == null);

        // Second session: a wrong password is refused and asked again; then the setup is listed.
        SwingUtilities.invokeLater(() -> item.doClick());
        signIn("wrong1");
        waitFor(() -> shown(LoginDialog.class));
        assertNull(onEdt(() -> shown(SetupEditor.class)));
        signIn("secret1");
        SetupEditor again = (SetupEditor) waitFor(() -> shown(SetupEditor.class));
        JComboBox<?> list2 = find(again, JComboBox.class, 0);
        assertEquals("first", onEdt(() -> list2.getItemAt(0)));
        assertEquals(40, filled(find(again, StandardPiece.class, 0)).size());

        // Delete takes two presses; Quit closes the editor.
        press(again, Messages.getString("DELETE"));
        assertEquals("Press 'Delete' again to confirm.", status(again));
        press(again, Messages.getString("DELETE"));
        assertEquals("Setup first deleted.", status(again));
        assertEquals("** EMPTY **", onEdt(() -> list2.getItemAt(0)));
        press(again, Messages.getString("QUIT"));
        waitFor(() -> shown(SetupEditor.class) == null);

        SetupManager manager = new SetupManager();
        assertEquals(200, manager.fetchSetups("alice", "secret1"));
        assertTrue(manager.getSetups().isEmpty());
        server.stop();
        web.stop();
    }

    /** Submits the editor's login dialog with alice and the password. */
    private static void signIn(final String password) throws Exception
    {
        final LoginDialog dialog = (LoginDialog) waitFor(() -> shown(LoginDialog.class));
        onEdt(() ->
        {
            assertEquals("alice", find(dialog, JTextField.class, 0).getText());
            find(dialog, JPasswordField.class, 0).setText(password);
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
        for (Component c : all(editor, JTextField.class))
        {
            if (((JTextField) c).isEditable() == editable)
            {
                return (JTextField) c;
            }
        }
        return null;
    }

    /** The cells of the board that show a piece, as "row,column", from what the board paints. */
    private static List<String> filled(final StandardPiece board) throws Exception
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
        for (Component c : all(editor, JComponent.class))
        {
            if (c.getClass().getSimpleName().equals("GraveyardPanel"))
            {
                return (JComponent) c;
            }
        }
        return null;
    }

    private static MouseEvent mouse(Component c, int id, int x, int y)
    {
        return new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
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

    private static JButton button(Container root, String text)
    {
        for (Component c : all(root, JButton.class))
        {
            if (text.equals(((JButton) c).getText()))
            {
                return (JButton) c;
            }
        }
        return null;
    }

    /** The visible window that is, or holds, a component of the type; null if none. */
    private static Component shown(Class<?> type)
    {
        for (Window w : Window.getWindows())
        {
            if (w.isShowing())
            {
                if (type.isInstance(w))
                {
                    return w;
                }
                List<Component> found = all(w, type);
                if (!found.isEmpty())
                {
                    return found.get(0);
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(Container root, Class<T> type, int n)
    {
        return (T) all(root, type).get(n);
    }

    private static List<Component> all(Container root, Class<?> type)
    {
        List<Component> found = new ArrayList<Component>();
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c))
            {
                found.add(c);
            }
            if (c instanceof Container)
            {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    private static <T> T onEdt(final Callable<T> task) throws Exception
    {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                result.set(task.call());
            }
            catch (Exception e)
            {
                error.set(e);
            }
        });
        if (error.get() != null)
        {
            throw error.get();
        }
        return result.get();
    }

    /** Polls on the event thread until the value is true or not null; fails after 10 seconds. */
    private static Object waitFor(final Callable<Object> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            Object value = onEdt(condition);
            if (value != null && !Boolean.FALSE.equals(value))
            {
                return value;
            }
            Thread.sleep(50);
        }
        assertNotNull("timed out", null);
        return null;
    }
}
