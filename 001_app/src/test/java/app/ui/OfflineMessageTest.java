package app.ui;

import static app.ui.GameClients.all;
import static app.ui.GameClients.find;
import static app.ui.GameClients.onEdt;
import static app.ui.GameClients.shown;
import static app.ui.GameClients.startClientWindow;
import static app.ui.GameClients.startStandIns;
import static app.ui.GameClients.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import com.belmerex.util.Messages;

import stubs.OfflineMessageService;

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
        startStandIns(false);
        try
        {
            // Two players leave alice messages on the service's page while she is offline.
            post("action=send&user=bob&passwd=secret2&to=alice&text=A+game+tonight%3F");
            post("action=send&user=carol&passwd=secret3&to=alice&text=Hello%0Afrom+carol");

            client = startClientWindow();
            onEdt(() ->
            {
                connectButton = find(SwingUtilities.getWindowAncestor(client), ImageButton.class, Messages.getString("CONNECT"), Messages.getString("CONNECT"));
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
            String page = opened(() -> find(panel, ImageButton.class, "Reply", "Reply").doClick());
            assertTrue(page, page.startsWith(SERVICE + "?action=inbox&user=alice&passwd=secret1&replyto="));
            assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8)
                .contains("name=\"to\" value=\"bob\""));

            // Delete removes carol's message, also on the service.
            onEdt(() ->
            {
                panel.table.setRowSelectionInterval(1, 1);
                find(panel, ImageButton.class, "Delete", "Delete").doClick();
                assertEquals(1, panel.tableModel.getRowCount());
                return null;
            });
            List<?> left = new OfflineMessenger().fetchMessages("alice", "secret1", false);
            assertEquals(1, left.size());
            assertEquals("bob", ((OfflineMessage) left.get(0)).getSender());

            // Close marks them read: the next login finds an empty inbox and shows no dialog.
            onEdt(() -> { find(panel, ImageButton.class, "Close", "Close").doClick(); return null; });
            waitFor(() -> messagePanel() == null);
            AbstractButton quit = onEdt(() -> find(client, AbstractButton.class, Messages.getString("QUIT"), Messages.getString("QUIT")));
            SwingUtilities.invokeLater(() -> quit.doClick());
            waitFor(() -> client.getMode() == GamePhase.QUITTING);
            // A guest's closed session brings up the registration prompt, at times twice.
            waitFor(() -> nag());
            Thread.sleep(300);
            for (RegisterNagDialog nag = onEdt(() -> nag()); nag != null; nag = onEdt(() -> nag()))
            {
                RegisterNagDialog shown = nag;
                onEdt(() -> { find(shown, JButton.class, "Maybe Later...", "Maybe Later...").doClick(); return null; });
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
            GameClients.server.stop();
            GameClients.web.stop();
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
        return (RegisterNagDialog) shown(RegisterNagDialog.class);
    }

    /** The panel of the shown offline messages dialog, or null; on the event thread. */
    private static MessagePanel messagePanel()
    {
        for (Window window : Window.getWindows())
        {
            if (window.isShowing() && window instanceof JDialog && !all(window, MessagePanel.class).isEmpty())
            {
                assertEquals(Messages.get("OFFLINE_MESSAGE"), ((JDialog) window).getTitle());
                return all(window, MessagePanel.class).get(0);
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
                if (window.isShowing() && window instanceof JDialog && !all(window, JOptionPane.class).isEmpty())
                {
                    return all(window, JOptionPane.class).get(0);
                }
            }
            return null;
        });
        String message = onEdt(() -> String.valueOf(pane.getMessage()));
        onEdt(() -> { pane.setValue(JOptionPane.OK_OPTION); return null; });
        assertTrue(message, message.startsWith("No browser available to open "));
        return message.substring("No browser available to open ".length());
    }
}
