package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.belmerex.olg.ws.client.stratego.ClientConfig;
import com.belmerex.olg.ws.client.stratego.WebStratego;
import com.belmerex.util.Messages;

import stubs.GameServerStandIn;
import stubs.OfflineMessageService;
import stubs.WebStandIn;

/**
 * Offline messages as their addressee meets them in the standalone client: the dialog at login
 * with the messages left while offline, its Reply, Delete and Close, and the next login, against
 * the game-server and web stand-ins.
 */
public class OfflineMessageTest
{
    private static final String SERVICE = "http://www.gameserver.example" + OfflineMessageService.PATH;

    private GamePanel client;
    private AbstractButton connectButton;
    private JTextField statusField;

    @Test
    public void messagesLeftWhileOfflineAreShownAtLoginUntilClosed() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        WebStandIn web = new WebStandIn(0);
        web.start();
        GameServerStandIn server = new GameServerStandIn(0);
        server.start();
        try
        {
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
            // Two players leave alice messages on the service's page while she is offline.
            post("action=send&user=bob&passwd=secret2&to=alice&text=A+game+tonight%3F");
            post("action=send&user=carol&passwd=secret3&to=alice&text=Hello%0Afrom+carol");

            File dir = Files.createTempDirectory("offline").toFile();
            ClientConfig config = new ClientConfig();
            config.setConfigPath(new File(dir, "param.cfg").getPath());
            config.setHost("localhost");
            config.setPort(server.getPort());
            config.setSoundsEnabled(false);
            config.writeConfig();
            WebStratego.main(new String[] { "-d" + dir.getPath() });
            JFrame frame = waitFor(() ->
            {
                for (Frame f : Frame.getFrames())
                {
                    if (f instanceof JFrame && f.isShowing() && !all((JFrame) f, GamePanel.class).isEmpty())
                    {
                        return (JFrame) f;
                    }
                }
                return null;
            });
            onEdt(() ->
            {
                client = all(frame, GamePanel.class).get(0);
                connectButton = find(frame, ImageButton.class, Messages.getString("CONNECT"));
                statusField = all(connectButton.getParent().getParent(), JTextField.class).get(0);
                return null;
            });
            waitFor(() -> Messages.getString("INITIAL_SA_STATUS").equals(statusField.getText()));

            login();
            MessagePanel panel = waitFor(() -> messagePanel());
            onEdt(() ->
            {
                assertEquals(2, panel.tableModel.getRowCount());
                assertEquals("bob", panel.tableModel.getValueAt(0, 0));
                assertEquals("carol", panel.tableModel.getValueAt(1, 0));
                long date = DateFormat.getDateTimeInstance().parse((String) panel.tableModel.getValueAt(1, 1)).getTime();
                assertTrue(Math.abs(System.currentTimeMillis() - date) < 120000);
                panel.table.setRowSelectionInterval(1, 1);
                assertEquals("Hello\nfrom carol", panel.messageArea.getText());
                return null;
            });

            // Reply opens the service's page with a message to the sender.
            onEdt(() -> { panel.table.setRowSelectionInterval(0, 0); return null; });
            String page = opened(() -> find(panel, ImageButton.class, "Reply").doClick());
            assertTrue(page, page.startsWith(SERVICE + "?action=inbox&user=alice&passwd=secret1&replyto="));
            assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8)
                .contains("name=\"to\" value=\"bob\""));

            // Delete removes carol's message, also on the service.
            onEdt(() ->
            {
                panel.table.setRowSelectionInterval(1, 1);
                find(panel, ImageButton.class, "Delete").doClick();
                assertEquals(1, panel.tableModel.getRowCount());
                return null;
            });
            List<?> left = new OfflineMessenger().fetchMessages("alice", "secret1", false);
            assertEquals(1, left.size());
            assertEquals("bob", ((OfflineMessage) left.get(0)).getSender());

            // Close marks them read: the next login finds an empty inbox and shows no dialog.
            onEdt(() -> { find(panel, ImageButton.class, "Close").doClick(); return null; });
            waitFor(() -> messagePanel() == null);
            AbstractButton quit = onEdt(() -> find(client, AbstractButton.class, Messages.getString("QUIT")));
            SwingUtilities.invokeLater(() -> quit.doClick());
            waitFor(() -> client.getMode() == GamePhase.QUITTING);
            // A guest's closed session brings up the registration prompt, at times twice.
            waitFor(() -> nag());
            Thread.sleep(300);
            for (RegisterNagDialog nag = onEdt(() -> nag()); nag != null; nag = onEdt(() -> nag()))
            {
                RegisterNagDialog shown = nag;
                onEdt(() -> { find(shown, JButton.class, "Maybe Later...").doClick(); return null; });
            }
            login();
            for (Thread thread : Thread.getAllStackTraces().keySet())
            {
                if ("OMSGS".equals(thread.getName()))
                {
                    thread.join(10000);
                }
            }
            assertNull(onEdt(() -> messagePanel()));
        }
        finally
        {
            server.stop();
            web.stop();
        }
    }

    /** Logs in as alice through the login dialog that Connect opens. */
    private void login() throws Exception
    {
        onEdt(() -> { statusField.setText(""); return null; });
        SwingUtilities.invokeLater(() -> connectButton.doClick());
        LoginDialog2 dialog = waitFor(() -> client.loginDialog != null && client.loginDialog.isShowing() ? client.loginDialog : null);
        onEdt(() -> { dialog.fillAndSubmit("alice", "secret1", false); return null; });
        waitFor(() -> Messages.getString("AUTHENTICATION_SUCCESSFUL").equals(statusField.getText()));
    }

    /** Leaves a message through the offline message service, as its page's form does. */
    private static void post(String form) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private static RegisterNagDialog nag()
    {
        for (Window window : Window.getWindows())
        {
            if (window.isShowing() && window instanceof RegisterNagDialog)
            {
                return (RegisterNagDialog) window;
            }
        }
        return null;
    }

    /** The panel of the shown offline messages dialog, or null; on the event thread. */
    private static MessagePanel messagePanel()
    {
        for (Window window : Window.getWindows())
        {
            if (window.isShowing() && window instanceof JDialog && !all((JDialog) window, MessagePanel.class).isEmpty())
            {
                assertEquals(Messages.get("OFFLINE_MESSAGE"), ((JDialog) window).getTitle());
                return all((JDialog) window, MessagePanel.class).get(0);
            }
        }
        return null;
    }

    /**
     * Runs the action as the user would and returns the address that the client hands on to the
     * desktop browser; with no browser here, the client names it in an error message.
     */
    private static String opened(Runnable action) throws Exception
    {
        SwingUtilities.invokeLater(action);
        JOptionPane pane = waitFor(() ->
        {
            for (Window window : Window.getWindows())
            {
                if (window.isShowing() && window instanceof JDialog && !all((JDialog) window, JOptionPane.class).isEmpty())
                {
                    return all((JDialog) window, JOptionPane.class).get(0);
                }
            }
            return null;
        });
        String message = onEdt(() -> String.valueOf(pane.getMessage()));
        onEdt(() -> { pane.setValue(JOptionPane.OK_OPTION); return null; });
        assertTrue(message, message.startsWith("No browser available to open "));
        return message.substring("No browser available to open ".length());
    }

    private static <T> List<T> all(Container root, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c))
            {
                found.add(type.cast(c));
            }
            if (c instanceof Container)
            {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /** The first button of the given type with the given text or tooltip. */
    private static <T extends AbstractButton> T find(Container root, Class<T> type, String text)
    {
        for (T button : all(root, type))
        {
            if (text.equals(button.getText()) || text.equals(button.getToolTipText()))
            {
                return button;
            }
        }
        return null;
    }

    private static <T> T onEdt(Callable<T> call) throws Exception
    {
        AtomicReference<Object> result = new AtomicReference<Object>();
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                result.set(call.call());
            }
            catch (Throwable e)
            {
                result.set(e);
            }
        });
        if (result.get() instanceof Throwable)
        {
            throw new AssertionError(result.get());
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }

    /** Polls the check on the event thread until it gives true or an object. */
    private static <T> T waitFor(Callable<T> check) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            T value = onEdt(check);
            if (value != null && !Boolean.FALSE.equals(value))
            {
                return value;
            }
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }
}
