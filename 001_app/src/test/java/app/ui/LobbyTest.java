/*
 * Drives the standalone client's Swing window from the test thread through connecting, logging in,
 * the lobby's player list, chat, moderator tools, web-page links, reconnecting and quitting, and
 * checks what the server and other players see. Each test calls login, quit or fresh to get the
 * session it needs, since the static user field lets a later test reuse a login left open by an
 * earlier one. Other players are Peer sockets whose reader threads queue every line from the
 * server, and tests wait on those queues with expect or lines. Swing state is read or changed only
 * inside onEdt, while actions that open a modal dialog are posted with invokeLater so the test
 * thread stays free to answer the dialog. After each test, closePeers ends that test's sockets and
 * waits for their names to leave the list, so the next test can log the same names in again.
 */
package app.ui;

import static app.ui.GameClients.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.belmerex.olg.ws.client.stratego.WebStratego;
import com.belmerex.util.Messages;

import stubs.GameServerStandIn;
import stubs.OfflineMessageService;
import stubs.PlayerService;
import stubs.WebStandIn;

/**
 * Connecting, logging in, the lobby and its chat, as a user of the standalone client meets them,
 * against the game-server and web stand-ins. The client under test is this JVM's one window; the
 * other players are plain sockets that speak the game server's lines.
 */
public class LobbyTest
{
    /**
     * Prefix of every page address the client is expected to open; local strips it before pages
     * are compared.
     */
    private static final String PAGES = "http://www.gamesite.example/olg/";

    /**
     * Game server port, saved once so Peer sockets and restart can reach a server on the same port
     * after it has been stopped.
     */
    private static int port;
    /**
     * Paths and raw queries of the requests the two routed services received; shared with the web
     * server's handlers, so every access holds its lock.
     */
    private static final List<String> requests = new ArrayList<String>();

    /**
     * Window and controls found once by findControls and reused by every test.
     */
    private static JFrame frame;
    private static GamePanel client;
    private static LobbyPanel lobby;
    private static JButton connectButton;
    private static JTextField statusField;
    private static JTextField pingField;

    /** The name the client is logged in under, or null. */
    private static String user;

    /**
     * Sockets opened by the current test; JUnit makes a new instance for each test, so this list
     * starts empty each time.
     */
    private final List<Peer> peers = new ArrayList<Peer>();

    /**
     * Runs only with a display, because the client is a real window; it routes the two services
     * through recording so tests can check which requests arrived, then waits for the initial
     * status text so that the controls exist and the client is idle before the first test.
     */
    @BeforeClass
    public static void startClient() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        startStandIns(false, "mod");
        web.route(PlayerService.PATH, recording(new PlayerService()));
        web.route(OfflineMessageService.PATH, recording(new OfflineMessageService()));
        port = server.getPort();

        startClientWindow();
        findControls();
        waitFor(() -> Messages.getString("INITIAL_SA_STATUS").equals(statusField.getText()));
    }

    /**
     * server is null when class setup stopped before the servers were started, as on a headless
     * display.
     */
    @AfterClass
    public static void stopStandIns()
    {
        if (server != null)
        {
            server.stop();
            web.stop();
        }
    }

    /**
     * Closing the sockets logs those players out; while the client is logged in, waiting until
     * their names leave its list keeps the next test's peer or listed check from matching a name
     * left over from this test.
     */
    @After
    public void closePeers() throws Exception
    {
        for (Peer peer : peers)
        {
            peer.close();
        }
        if (user != null)
        {
            waitFor(() -> peers.stream().noneMatch(peer -> namesNow().contains(peer.name)));
        }
    }

    /**
     * fresh() first, so the client has logged in once and knows the pages the server names, which
     * the lost-password link needs.
     */
    @Test
    public void connectOpensTheLoginDialogThatRefusesBadNamesAndPasswords() throws Exception
    {
        fresh();
        Peer bob = peer("bob");
        LoginDialog2 dialog = connect();

        // Each row holds a name, a password and the message key the dialog must show; together
        // they reach each length and space rule once, with all other fields valid.
        String[][] refused = { { "a", "secret1", "USERNAME_TOO_SHORT" },
            { "abcdefghijklmnopq", "secret1", "USERNAME_TOO_LONG" },
            { "al ice", "secret1", "USERNAME_CANNOT_CONTAIN_SPACES" },
            { "alice", "short", "PASSWORD_TOO_SHORT" },
            { "alice", "secret1secret12", "PASSWORD_TOO_LONG" } };
        for (String[] login : refused)
        {
            onEdt(() -> { dialog.fillAndSubmit(login[0], login[1], false); return null; });
            assertEquals(Messages.getString(login[2]), onEdt(() -> dialog.messageField.getText()));
        }
        assertTrue(onEdt(() -> dialog.isShowing()));
        // bob heard no chat or player line, so none of the refused logins reached the server.
        assertTrue(bob.lines("#", "*").isEmpty());

        // The lost-password link opens the stand-in's lost-account page.
        JLabel lost = find(dialog, JLabel.class, Messages.getString("LOST_PASSWORD"));
        // opened returns the address the client tried to show in a browser.
        assertEquals("http://www.boardgames.example/olg/lostAccount.jsp",
            opened(() -> lost.dispatchEvent(mouse(lost, MouseEvent.MOUSE_CLICKED, 1, 1))));
        // Closing the dialog ends the attempt and brings up the registration prompt that laterNags
        // answers.
        SwingUtilities.invokeLater(() -> dialog.close());
        laterNags(true);
    }

    @Test
    public void guestsLogInAndSeeEachOther() throws Exception
    {
        // Quitting first makes login("alice") really log in again, so the F-key and
        // offline-message requests checked below come after the list is cleared.
        quit();
        Peer bob = peer("bob");
        synchronized (requests)
        {
            requests.clear();
        }
        login("alice");

        // The server tells bob of alice's arrival with a line starting "P alice ".
        bob.expect("P alice ");
        assertTrue(names().containsAll(Arrays.asList("alice", "bob")));
        assertFalse(client.isRegistered());
        // A guest gets the Offline Messages item but not the Setup Editor, and the F-key texts and
        // offline messages are asked for.
        assertFalse(onEdt(() -> menuItem("SYSTEM", "SETUP_EDITOR").isEnabled()));
        assertTrue(onEdt(() -> menuItem("SYSTEM", "OFFLINE_MESSAGE").isEnabled()));
        // The requests are made in the background after login, so the test polls the recorded list
        // under its lock.
        waitFor(() ->
        {
            synchronized (requests)
            {
                return requests.contains(PlayerService.PATH + "?action=FKEY&name=alice")
                    && requests.contains(OfflineMessageService.PATH);
            }
        });
    }

    @Test
    public void aLoginTheServerRefusesShowsItsReasonAndOpensTheRegistrationPage() throws Exception
    {
        // bob is logged in by a socket first, so the server refuses alice's attempt to use the
        // same name.
        fresh();
        peer("bob");
        LoginDialog2 dialog = connect();

        onEdt(() -> { dialog.fillAndSubmit("bob", "secret1", false); return null; });
        waitFor(() -> "bob is already logged in.".equals(dialog.messageField.getText()));
        // No action is passed: the client opens the registration page on its own after the
        // refusal.
        assertEquals(PAGES + "register.html", opened(null));
        waitFor(() -> client.getMode() == GamePhase.QUITTING && !dialog.isShowing());
        laterNags(true);
    }

    @Test
    public void thePlayerListSortsAndShowsDetailsOnHover() throws Exception
    {
        // mod is logged in as a plain socket; the server was started with "mod" as the name it
        // treats as moderator, which the role order below puts first.
        peer("bob");
        peer("mod");
        login("alice");
        // The pause gives carol a later login time than the others, so she comes first when sorted
        // by login time.
        Thread.sleep(20);
        peer("carol");
        waitFor(() -> namesNow().size() == 4);

        // The list's own buttons; a second press of one reverses its order. The stand-in knows
        // no countries, so that order falls back to the names.
        Container players = SwingUtilities.getAncestorOfClass(JScrollPane.class, lobby.playerList).getParent();
        press(players, "SORT_ALPHABETICALLY");
        assertEquals(Arrays.asList("alice", "bob", "carol", "mod"), names());
        press(players, "SORT_BY_ROLE");
        assertEquals(Arrays.asList("mod", "alice", "bob", "carol"), names());
        press(players, "SORT_BY_LOGIN_TIME");
        assertEquals("carol", names().get(0));
        press(players, "SORT_BY_COUNTRY");
        assertEquals(Arrays.asList("alice", "bob", "carol", "mod"), names());
        press(players, "SORT_BY_COUNTRY");
        assertEquals(Arrays.asList("mod", "carol", "bob", "alice"), names());

        // Hovering over bob's row puts his details into the status field.
        onEdt(() -> { lobby.playerList.dispatchEvent(mouseOnPlayer("bob", MouseEvent.MOUSE_MOVED, 0)); return null; });
        waitFor(() -> "bob (--) 0".equals(statusField.getText()));
    }

    @Test
    public void chatArrivesOnlyWhereItShould() throws Exception
    {
        Peer bob = peer("bob");
        Peer carol = peer("carol");
        login("alice");
        waitFor(() -> namesNow().size() == 3);

        // Nothing is selected yet, so the line goes to everyone; a peer sees a line to all as "c
        // 0" and one to it alone as "c 1".
        say("hello all");
        bob.expect("c 0 alice: hello all");
        carol.expect("c 0 alice: hello all");

        // Enter sends to the selected player; Broadcast to all, whatever is selected.
        onEdt(() -> { lobby.playerList.setSelectedIndex(namesNow().indexOf("bob")); return null; });
        say("psst bob");
        bob.expect("c 1 alice: psst bob");
        onEdt(() -> { lobby.messageField.setText("to everyone"); return null; });
        press(lobby, "BROADCAST");
        bob.expect("c 0 alice: to everyone");
        // carol.lines drains her queue up to the ping's answer, so this shows she got the
        // broadcast but not the line meant for bob.
        assertEquals(Arrays.asList("c 0 alice: to everyone"), carol.lines("#", "*"));

        // A private line opens the private-chat window, whose answer goes to its sender only.
        bob.send("p alice just between us");
        // A "p" line from bob arrives as private chat and opens a ChildWindow in the client.
        ChildWindow window = (ChildWindow) waitFor(() -> shown(ChildWindow.class));
        waitFor(() -> window.messageView.getText().contains("bob: just between us"));
        // carol's public line reaches the main chat; the check after it shows bob's private line
        // never went there.
        carol.send("x public again");
        carol.expect("c 0 carol: public again");
        waitFor(() -> chat().contains("carol: public again"));
        assertFalse(chat().contains("just between us"));
        onEdt(() ->
        {
            // The window's only text field is its input; posting its action sends the answer.
            JTextField input = (JTextField) find(window, JTextField.class);
            input.setText("sure");
            input.postActionEvent();
            return null;
        });
        bob.expect("c 1 alice: sure");
        // carol's queue is empty up to the ping's answer, so the answer went to bob alone.
        assertEquals(Arrays.asList(), carol.lines("#", "*"));
        onEdt(() -> { window.dispose(); return null; });
    }

    /** Long chat lines wrap within the chat board, a word too long for a line split over lines. */
    @Test
    public void longChatLinesWrapWithinTheBoard() throws Exception
    {
        Peer bob = peer("bob");
        login("alice");
        // Thirty 8-letter words joined by spaces give a 269-character run, far wider than the
        // board; a 200-character word and a second run follow.
        String words = String.join(" ", java.util.Collections.nCopies(30, "abcdefgh"));
        bob.send("x " + words + " " + "x".repeat(200) + " " + words + " end");
        waitFor(() -> chat().contains("abcdefgh end"));
        onEdt(() ->
        {
            java.awt.FontMetrics metrics = lobby.boardView.getFontMetrics(ScrollingTextBox.defaultFont);
            int lines = 0;
            // Each wrapped row that holds part of a run must fit, with a trailing space, inside
            // the board's width less 2; a run long enough to need wrapping must give at least
            // three such rows.
            for (String line : chat().split("\n"))
            {
                if (line.contains("abcdefgh"))
                {
                    lines++;
                    assertTrue(line, metrics.stringWidth(line + " ") < lobby.boardView.getWidth() - 2);
                }
            }
            assertTrue(String.valueOf(lines), lines > 2);
            return null;
        });
    }

    /**
     * A listener added or removed for a code that was dispatched before takes effect at once, for
     * that code alone.
     */
    @Test
    public void listenersChangedAfterADispatchTakeEffectAtOnce() throws Exception
    {
        // Trace: "first" hears c1; then "second" replaces it on c, so c3 goes only to "second",
        // and the x listener hears x2 and x4 throughout.
        ListenerRegistry registry = new ListenerRegistry();
        List<String> heard = new ArrayList<String>();
        ByteStringCallback first = (key, line) -> heard.add("first " + (char) key + line);
        ByteStringCallback second = (key, line) -> heard.add("second " + (char) key + line);
        ByteStringCallback other = (key, line) -> heard.add("other " + (char) key + line);
        registry.addListener(first, (byte) 'c');
        registry.addListener(other, (byte) 'x');
        registry.dispatch((byte) 'c', "1");
        registry.addListener(second, (byte) 'c');
        registry.removeListener(first, (byte) 'c');
        registry.dispatch((byte) 'x', "2");
        registry.dispatch((byte) 'c', "3");
        registry.dispatch((byte) 'x', "4");
        assertEquals(Arrays.asList("first c1", "other x2", "second c3", "other x4"), heard);
    }

    @Test
    public void ignoreStopsAPlayersLinesUntilUnignore() throws Exception
    {
        Peer bob = peer("bob");
        Peer carol = peer("carol");
        login("alice");

        // The ignore command is typed as chat; the client handles it and reports it in the status
        // field.
        say("/ignore bob");
        waitFor(() -> (Messages.getString("IGNORINGMSGFROM") + "bob").equals(statusField.getText()));
        bob.send("x can you hear me");
        // A private line from an ignored player must not open a private window either, as the null
        // check below shows.
        bob.send("p alice or now");
        carol.send("x after bob");
        // carol's later line is awaited before bob's lines are checked for absence, so the check
        // is not made too early.
        waitFor(() -> chat().contains("carol: after bob"));
        assertFalse(chat().contains("can you hear me"));
        assertNull(shown(ChildWindow.class));

        // After unignoring, bob's lines are shown again.
        say("/unignore bob");
        waitFor(() -> (Messages.getString("ACCEPTMSGFROM") + "bob").equals(statusField.getText()));
        bob.send("x back again");
        waitFor(() -> chat().contains("bob: back again"));
    }

    @Test
    public void buzzReachesTheOtherPlayer() throws Exception
    {
        Peer bob = peer("bob");
        login("alice");

        // The pop-up item's text is the localized BUZZ label followed by the player's name;
        // choosing it sends bob a line starting "i alice".
        choose("bob", Messages.getString("BUZZ") + " bob");
        bob.expect("i alice");
        bob.send("b alice");
        waitFor(() -> chat().contains(">>bob: *** BUZZ! ***"));
    }

    @Test
    public void fKeysPutThePlayersOwnTextsIntoTheMessageField() throws Exception
    {
        Peer bob = peer("bob");
        quit();
        // setKeyText returns the player service's HTTP status; keys 1 and 12 are accepted and 13
        // is refused with 400.
        assertEquals(200, setKeyText("alice", 1, "good game"));
        assertEquals(200, setKeyText("alice", 12, "see you"));
        assertEquals(400, setKeyText("alice", 13, "no such key"));
        // login after quit asks for the F-key texts again, so the ones just set are loaded.
        login("alice");

        // The texts arrive in the background after login, so F1 is pressed until it fills the
        // field.
        waitFor(() -> "good game".equals(fKey(KeyEvent.VK_F1)));
        say(lobby.messageField.getText());
        bob.expect("c 0 alice: good game");
        assertEquals("see you", onEdt(() -> fKey(KeyEvent.VK_F12)));
        // F2 has no text set, so pressing it leaves the F12 text in the field.
        assertEquals("see you", onEdt(() -> fKey(KeyEvent.VK_F2)));
    }

    @Test
    public void aModeratorReachesTheOtherPlayer() throws Exception
    {
        Peer bob = peer("bob");
        login("mod");

        // Each moderator action from the pop-up reaches bob as a "z" line; muzzled chat is refused
        // with a "q" line and never shown.
        choose("bob", "Muzzle");
        bob.expect("z mod has muzzled you.");
        waitFor(() -> "bob is muzzled.".equals(statusField.getText()));
        bob.send("x let me talk");
        bob.expect("q You are muzzled.");
        choose("bob", "Un-Muzzle");
        bob.expect("z mod has unmuzzled you.");
        bob.send("x thanks");
        waitFor(() -> chat().contains("bob: thanks"));
        assertFalse(chat().contains("let me talk"));

        choose("bob", "Block Play");
        bob.expect("z mod has blocked you from play.");
        // While bob is blocked from play the server refuses this line with an "f" line.
        bob.send("N 2 8 0 60 4096 10");
        bob.expect("f You are blocked from play.");
        choose("bob", "Un-Block Play");
        bob.expect("z mod has unblocked you.");

        // /admin shows the admin details of the player under the pointer.
        say("/admin");
        onEdt(() -> { lobby.playerList.dispatchEvent(mouseOnPlayer("bob", MouseEvent.MOUSE_MOVED, 0)); return null; });
        AdminFrame admin = (AdminFrame) waitFor(() -> shown(AdminFrame.class));
        assertEquals("Admin - bob", admin.getTitle());
        onEdt(() -> { lobby.playerList.dispatchEvent(mouseOnPlayer("bob", MouseEvent.MOUSE_EXITED, 0)); return null; });
        assertFalse(admin.isShowing());
        say("/admin");

        // Taze asks for confirmation in a modal JOptionPane, so the click is posted with
        // invokeLater; onEdt waits for its result and would not return while the dialog is open.
        SwingUtilities.invokeLater(() -> popupItem("bob", "Taze!").doClick());
        JOptionPane confirm = (JOptionPane) waitFor(() -> find(JOptionPane.class));
        onEdt(() -> { confirm.setValue(JOptionPane.YES_OPTION); return null; });
        // bob hears a line ending in "by mod." and then his connection closes, which the reader
        // thread reports as Peer.CLOSED.
        assertTrue(bob.expect(") ").endsWith("by mod."));
        bob.expect(Peer.CLOSED);
        waitFor(() -> !namesNow().contains("bob"));
    }

    @Test
    public void webPagesAndPageButtonsOpenTheStandInsPages() throws Exception
    {
        // opened relies on the client's "No browser available" message, so the test is skipped
        // where the desktop can browse.
        Assume.assumeFalse(Desktop.isDesktopSupported()
            && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        peer("bob");
        login("alice");

        List<String> pages = new ArrayList<String>();
        // Items are read on the event thread, then each is clicked and the address it tries to
        // open is collected.
        for (JMenuItem item : onEdt(() -> items(menu("WEBPAGES"))))
        {
            pages.add(opened(() -> item.doClick()));
        }
        assertEquals(Arrays.asList("register.html", "profile.html?name=", "messageboard.html", "rankings.html",
            "feedback.html?name=", "results.html", "gameroom.html", "chatroom.html", "aliassniff.html?name="),
            local(pages));

        onEdt(() -> { lobby.playerList.setSelectedIndex(namesNow().indexOf("bob")); return null; });
        pages.clear();
        // Lobby buttons are found by the localized tooltip for each key; INSTRUCTIONS opens the
        // game room page.
        for (String tip : new String[] { "MESSAGEBOARD", "RANKINGS", "RESULTS", "INSTRUCTIONS", "PROFILE",
            "REGISTER" })
        {
            AbstractButton button = onEdt(() -> button(lobby, tip));
            pages.add(opened(() -> button.doClick()));
        }
        // Profile again with no selection opens the player shown last; Feedback opens the player's.
        onEdt(() -> { lobby.playerList.clearSelection(); return null; });
        // With no row selected, Profile opens bob again, the player chosen last.
        pages.add(opened(() -> button(lobby, "PROFILE").doClick()));
        pages.add(opened(() -> popupItem("bob", Messages.getString("FEEDBACK")).doClick()));
        assertEquals(Arrays.asList("messageboard.html", "rankings.html", "results.html", "gameroom.html",
            "profile.html?name=bob", "register.html", "profile.html?name=bob", "feedback.html?name=bob"), local(pages));
        // Each collected address is fetched from the web server and must answer 200.
        for (String page : pages)
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
            assertEquals(page, 200, connection.getResponseCode());
            connection.disconnect();
        }

        // A page the server did not name opens nothing.
        NamedUrl board = (NamedUrl) NamedUrl.registry.remove("MESSAGEBOARD_PAGE");
        try
        {
            onEdt(() -> { button(lobby, "MESSAGEBOARD").doClick(); return null; });
            Thread.sleep(300);
            assertNull(onEdt(() -> find(JOptionPane.class)));
        }
        finally
        {
            // The entry is put back even if the check fails, so later tests still have the page.
            NamedUrl.register(board);
        }
    }

    @Test
    public void newPlayerGetsTheServersAnswer() throws Exception
    {
        // fresh() leaves the client logged out with the login dialog ready to open.
        fresh();
        LoginDialog2 dialog = connect();

        onEdt(() ->
        {
            // Clicking the new-player label turns the dialog into the sign-up form, which needs a
            // name and a matching e-mail twice but no password.
            dialog.newPlayerLabel.dispatchEvent(mouse(dialog.newPlayerLabel, MouseEvent.MOUSE_CLICKED, 1, 1));
            dialog.usernameField.setText("carol");
            dialog.emailField.setText("carol@example.org");
            dialog.confirmEmailField.setText("carol@example.org");
            dialog.submitButton.doClick();
            return null;
        });
        waitFor(() -> Messages.getString("PASSWORD_COMING").equals(dialog.messageField.getText()));
        // After the sign-up the client goes to QUITTING and closes the dialog; the registration
        // prompt follows.
        waitFor(() -> client.getMode() == GamePhase.QUITTING && !dialog.isShowing());
        laterNags(true);
        // The sign-up quits the client; the user starts it again to log in. Here the connection
        // it leaves open is closed instead.
        SwingUtilities.invokeLater(() -> client.terminate(true));
        laterNags(false);
    }

    @Test
    public void copyToClipboardCopiesTheChat() throws Exception
    {
        Peer bob = peer("bob");
        login("alice");

        bob.send("x copy these words");
        waitFor(() -> chat().contains("bob: copy these words"));
        onEdt(() -> { menuItem("SYSTEM", "COPYTOCLIP").doClick(); return null; });
        // The clipboard text is read after the menu item has run on the event thread.
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // The copy starts from the server's welcome line and ends with the last chat line plus a
        // newline.
        assertTrue(copied, copied.contains("Welcome to Brigade v7.0.9 Build 0422200801\n"));
        assertTrue(copied, copied.endsWith("bob: copy these words\n"));
    }

    @Test
    public void thePingFieldShowsATime() throws Exception
    {
        login("alice");

        // The field shows either "<1" or a whole number of milliseconds; the longer wait gives the
        // first ping time to return.
        waitFor(() -> pingField.getText().matches("PING: (<1|\\d+)ms"), 40);
    }

    @Test
    public void stoppingTheServerBringsUpTheReconnectDialogAndRestartingReconnects() throws Exception
    {
        login("alice");
        try
        {
            // Stopping the server drops the client's connection and brings up the reconnect
            // dialog.
            server.stop();
            ReconnectDialog reconnect = (ReconnectDialog) waitFor(() -> shown(ReconnectDialog.class));
            // The width check waits until the dialog is laid out before the server comes back.
            waitFor(() -> reconnect.getWidth() > 100);
            restart();
            // Built directly rather than with peer() so the test does not wait for bob to be
            // listed before the client reconnects; it is still added to peers for closing.
            Peer bob = new Peer("bob");
            peers.add(bob);
            waitFor(() -> !reconnect.isShowing() && namesNow().contains("bob"), 25);
            bob.expect("P alice ");
            // After the reconnect the client is back in the chat room, logged in as alice, and bob
            // hears her arrive.
            assertEquals(GamePhase.IN_CHATROOM, client.getMode());

            // Cancel gives up: the session ends and no attempt follows.
            server.stop();
            ReconnectDialog second = (ReconnectDialog) waitFor(() -> shown(ReconnectDialog.class));
            onEdt(() -> { button(second, "CANCEL").doClick(); return null; });
            waitFor(() -> client.getMode() == GamePhase.QUITTING && !second.isShowing());
            // Cancel must also end the dialog's timer thread, so no later reconnect attempt is
            // made.
            waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "Timer Dialog Thread".equals(t.getName())));
            // The session is gone, so user is cleared before the prompts are answered.
            user = null;
            laterNags(true);
        }
        finally
        {
            // The server is started again on the same port so later tests have one.
            restart();
        }
    }

    @Test
    public void quitEndsTheSessionAndRegisterNowOpensTheRegistrationPage() throws Exception
    {
        Peer bob = peer("bob");
        login("alice");

        // Quit ends with a modal registration prompt, so the click is posted with invokeLater.
        SwingUtilities.invokeLater(() -> button(lobby, "QUIT").doClick());
        bob.expect("X alice");
        // user is cleared as soon as bob hears alice leave, so no later helper thinks the session
        // is open.
        user = null;
        JDialog nag = waitFor(() -> nag());
        // The prompt's first label carries the yearly and monthly prices.
        String prices = onEdt(() -> ((JLabel) find(nag, JLabel.class)).getText());
        assertTrue(prices, prices.contains("US $20.00/yr or  US $2.00/mo"));
        JButton register = onEdt(() -> find(nag, JButton.class, "Register Now!"));
        assertEquals(PAGES + "register.html", opened(() -> register.doClick()));
        // Any other prompt is answered without waiting for one.
        laterNags(false);
        assertEquals(GamePhase.QUITTING, client.getMode());
    }

    @Test
    public void exitEndsTheSession() throws Exception
    {
        Peer bob = peer("bob");
        // Exit ends the whole process, so it runs in a second JVM started with main, a data folder
        // written by writeConfig and HTTP sent through the web server's port as a proxy.
        File dir = Files.createTempDirectory("exit").toFile();
        writeConfig(dir);
        File out = File.createTempFile("exit", ".txt");
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Dhttp.proxyHost=localhost", "-Dhttp.proxyPort=" + web.getPort(),
            "-cp", System.getProperty("java.class.path"), LobbyTest.class.getName(), dir.getPath())
            .redirectErrorStream(true).redirectOutput(out).start();
        try
        {
            // bob sees dave arrive and then leave, the 30-second waits allowing for the new JVM to
            // start.
            bob.expect("P dave ", 30);
            bob.expect("X dave", 30);
            assertTrue(process.waitFor(20, TimeUnit.SECONDS));
            // The process output, redirected to the file, becomes the failure message if the exit
            // code is not 0.
            assertEquals(new String(Files.readAllBytes(out.toPath())), 0, process.exitValue());
        }
        finally
        {
            process.destroy();
        }
    }

    /**
     * The client of {@link #exitEndsTheSession}: started on the data folder given, it connects,
     * logs in as dave and chooses System &gt; Exit.
     */
    public static void main(String[] args) throws Exception
    {
        // The -d argument points the client at the data folder the test wrote.
        WebStratego.main(new String[] { "-d" + args[0] });
        findControls();
        waitFor(() -> Messages.getString("INITIAL_SA_STATUS").equals(statusField.getText()), 20);
        LoginDialog2 dialog = connect();
        onEdt(() -> { dialog.fillAndSubmit("dave", "secret4", false); return null; });
        waitFor(() -> Messages.getString("AUTHENTICATION_SUCCESSFUL").equals(statusField.getText()), 20);
        SwingUtilities.invokeLater(() -> menuItem("SYSTEM", "EXIT").doClick());
        // Each round sleeps at least 300 ms, so the process gets well over 15 seconds to exit
        // through the menu; if it is still running, exit code 1 fails the test.
        for (int i = 0; i < 50; i++)
        {
            laterNags(false);
        }
        System.exit(1);
    }

    /** Finds the client window and in it the lobby, the Connect button and the ping and status fields. */
    private static void findControls() throws Exception
    {
        // Polls until the client panel exists, then takes the JFrame that holds it.
        client = (GamePanel) waitFor(() -> find(GamePanel.class));
        frame = (JFrame) SwingUtilities.getWindowAncestor(client);
        onEdt(() ->
        {
            lobby = (LobbyPanel) find(frame, LobbyPanel.class);
            connectButton = find(frame, ImageButton.class, Messages.getString("CONNECT"));
            // The ping field is the text field beside the Connect button; the status field is the
            // other text field one level up.
            pingField = (JTextField) find(connectButton.getParent(), JTextField.class);
            statusField = all(connectButton.getParent().getParent(), JTextField.class).stream()
                .filter(f -> f != pingField).findFirst().orElse(null);
            return null;
        });
    }

    private static void restart() throws IOException
    {
        // A new server on the saved port, again naming "mod" as the moderator.
        server = new GameServerStandIn(port, "mod");
        server.start();
    }

    /** Logs a plain-socket player in; it has asked for the players, so it hears of newcomers. */
    private Peer peer(String name) throws Exception
    {
        // The constructor blocks until the server has accepted the login.
        Peer peer = new Peer(name);
        peers.add(peer);
        // With the client logged in, waits until the new player shows in its list and lookups, so
        // pop-up and hover actions on it can work.
        if (user != null)
        {
            waitFor(() -> listed(name));
        }
        return peer;
    }

    /** Ends the session, after a login, so that the client knows the pages the server names. */
    private static void fresh() throws Exception
    {
        // If alice is already logged in, login does nothing and quit then ends her session.
        login("alice");
        quit();
    }

    /** Connect, as the button does; returns the login dialog it opens. */
    private static LoginDialog2 connect() throws Exception
    {
        // Posted with invokeLater because the login dialog may be modal; the dialog is returned
        // only once it shows.
        SwingUtilities.invokeLater(() -> connectButton.doClick());
        return waitFor(() -> client.loginDialog != null && client.loginDialog.isShowing()
            ? client.loginDialog : null);
    }

    /** Makes the client logged in as the given guest, ending any other session first. */
    private static void login(String name) throws Exception
    {
        // A session under the same name is reused; otherwise any other one is ended first and the
        // guest logs in with the fixed password secret1.
        if (!name.equals(user))
        {
            quit();
            LoginDialog2 dialog = connect();
            onEdt(() -> { dialog.fillAndSubmit(name, "secret1", false); return null; });
            // Both success and the name's arrival in the list are awaited, so tests can
            // right-click or hover it at once.
            waitFor(() -> Messages.getString("AUTHENTICATION_SUCCESSFUL").equals(statusField.getText())
                && listed(name));
            user = name;
        }
    }

    /** Ends the session with the lobby's Quit button, if one is open, and closes the prompts. */
    private static void quit() throws Exception
    {
        // user is cleared before the click, so a failure below cannot leave later tests believing
        // a session is open.
        if (user != null)
        {
            user = null;
            SwingUtilities.invokeLater(() -> button(lobby, "QUIT").doClick());
            waitFor(() -> client.getMode() == GamePhase.QUITTING);
            laterNags(true);
        }
    }

    /** Closes the registration prompts that a guest's closed session brings up. */
    private static void laterNags(boolean wait) throws Exception
    {
        // With wait set, blocks until the first prompt shows; the 300 ms pause then lets any
        // further prompt appear before the loop answers each one with "Maybe Later..." until none
        // remain.
        if (wait)
        {
            waitFor(() -> nag());
        }
        Thread.sleep(300);
        for (JDialog nag = onEdt(() -> nag()); nag != null; nag = onEdt(() -> nag()))
        {
            JDialog shown = nag;
            onEdt(() ->
            {
                find(shown, JButton.class, "Maybe Later...").doClick();
                return null;
            });
        }
    }

    private static JDialog nag()
    {
        // Null when no registration prompt is showing.
        return (JDialog) shown(RegisterNagDialog.class);
    }

    /** Sets a player's F-key text through the player service, as the README's request does. */
    private static int setKeyText(String name, int key, String text) throws Exception
    {
        // The query carries the name, the fixed password, the key and the URL-encoded text.
        URL url = new URL("http://www.game-host.example" + PlayerService.PATH + "?action=SETFKEY&name=" + name
            + "&passwd=secret1&key=" + key + "&text=" + URLEncoder.encode(text, "UTF-8"));
        return ((HttpURLConnection) url.openConnection()).getResponseCode();
    }

    /** Presses the F-key in the lobby's message field; returns the field's text; on the event thread. */
    private static String fKey(int keyCode)
    {
        // Sends only a KEY_PRESSED event; the field's own key handling replaces its text.
        lobby.messageField.dispatchEvent(new KeyEvent(lobby.messageField, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
        return lobby.messageField.getText();
    }

    /** Types a line into the lobby's message field and presses Enter. */
    private static void say(String line) throws Exception
    {
        // Both steps run in one event-thread task, so the field cannot change between setting the
        // text and sending it.
        onEdt(() ->
        {
            lobby.messageField.setText(line);
            lobby.messageField.postActionEvent();
            return null;
        });
    }

    /** Presses the button with the given tooltip or text. */
    private static void press(Container root, String key) throws Exception
    {
        onEdt(() -> { button(root, key).doClick(); return null; });
    }

    /** The button with the given tooltip or text; on the event thread. */
    private static AbstractButton button(Container root, String key)
    {
        // The localized text for the key is given for both the tooltip and the text to match.
        return find(root, AbstractButton.class, Messages.getString(key), Messages.getString(key));
    }

    /** The lobby's chat text. */
    private static String chat()
    {
        return lobby.boardView.getText();
    }

    /**
     * namesNow run on the event thread, for callers on the test thread.
     */
    private static List<String> names() throws Exception
    {
        return onEdt(() -> namesNow());
    }

    /** The names in the player list, in its order; on the event thread. */
    private static List<String> namesNow()
    {
        // Counts with getUserCount and reads the model in list order.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < lobby.playerList.getUserCount(); i++)
        {
            names.add(((Address) ((UserCell) lobby.playerList.getModel().getElementAt(i)).getUser()).getName());
        }
        return names;
    }

    /** Whether the player is in the list, and known to the pop-up menu and the tooltips. */
    private static boolean listed(String name)
    {
        // Both parts are checked because a name can show in the list before Address.lookup knows
        // it.
        return namesNow().contains(name) && Address.lookup(name) != null;
    }

    /** A mouse event on the given player's row of the list. */
    private static MouseEvent mouseOnPlayer(String name, int id, int modifiers)
    {
        // The event hits the middle of the row: with cell bounds x 0, width 120, y 36 and height
        // 18, the point is (60, 45).
        int row = namesNow().indexOf(name);
        Rectangle cell = lobby.playerList.getCellBounds(row, row);
        return new MouseEvent(lobby.playerList, id, System.currentTimeMillis(), modifiers,
            cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false);
    }

    /** Chooses an item of a player's pop-up menu. */
    private static void choose(String name, String text) throws Exception
    {
        onEdt(() -> { popupItem(name, text).doClick(); return null; });
    }

    /**
     * Right-clicks a player in the list and returns the item of its pop-up menu with the given
     * text; on the event thread.
     */
    @SuppressWarnings("deprecation")
    private static JMenuItem popupItem(String name, String text)
    {
        // A right press with BUTTON3_MASK, a deprecated constant hence the annotation, opens the
        // pop-up; the first showing JPopupMenu in any window is taken.
        lobby.playerList.dispatchEvent(mouseOnPlayer(name, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_MASK));
        JPopupMenu menu = Arrays.stream(Window.getWindows()).flatMap(window -> all(window, JPopupMenu.class).stream())
            .filter(JPopupMenu::isShowing).findFirst().orElse(null);
        JMenuItem item = find(menu, JMenuItem.class, text);
        // The pop-up is hidden after its item is found, and the item can still be clicked.
        menu.setVisible(false);
        return item;
    }

    /**
     * Returns the menu-bar menu whose text is the localized key, or null.
     */
    private static JMenu menu(String key)
    {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
        {
            if (Messages.getString(key).equals(frame.getJMenuBar().getMenu(i).getText()))
            {
                return frame.getJMenuBar().getMenu(i);
            }
        }
        return null;
    }

    /**
     * JMenu.getItem returns null for entries that are not menu items, such as separators, so those
     * are skipped.
     */
    private static List<JMenuItem> items(JMenu menu)
    {
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (int i = 0; i < menu.getItemCount(); i++)
        {
            if (menu.getItem(i) != null)
            {
                items.add(menu.getItem(i));
            }
        }
        return items;
    }

    /**
     * Returns the first item whose text is the localized key, or null.
     */
    private static JMenuItem menuItem(String menu, String key)
    {
        for (JMenuItem item : items(menu(menu)))
        {
            if (Messages.getString(key).equals(item.getText()))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Runs the action (if any) as the user would, and returns the address that the client hands
     * on to the desktop browser; with no browser here, the client names it in an error message.
     */
    private static String opened(Runnable action) throws Exception
    {
        // A null action is for pages the client opens by itself.
        if (action != null)
        {
            SwingUtilities.invokeLater(action);
        }
        // The error dialog is answered with OK, and the method waits until it is gone so the next
        // opened call finds a new one.
        JOptionPane pane = (JOptionPane) waitFor(() -> find(JOptionPane.class));
        String message = onEdt(() -> String.valueOf(pane.getMessage()));
        onEdt(() -> { pane.setValue(JOptionPane.OK_OPTION); return null; });
        waitFor(() -> !pane.isShowing());
        assertTrue(message, message.startsWith("No browser available to open "));
        // From "No browser available to open " followed by an address, only the address is
        // returned.
        return message.substring("No browser available to open ".length());
    }

    /**
     * Asserts each address starts with PAGES and keeps the rest, so PAGES followed by
     * "rankings.html" becomes "rankings.html".
     */
    private static List<String> local(List<String> pages)
    {
        List<String> local = new ArrayList<String>();
        for (String page : pages)
        {
            assertTrue(page, page.startsWith(PAGES));
            local.add(page.substring(PAGES.length()));
        }
        return local;
    }

    /**
     * Records the raw path and query, for example the service path plus "?action=FKEY&name=alice",
     * before passing the exchange on, so a request is recorded even if the handler fails.
     */
    private static WebStandIn.Handler recording(WebStandIn.Handler handler)
    {
        return exchange ->
        {
            synchronized (requests)
            {
                String query = exchange.getRequestURI().getRawQuery();
                requests.add(exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query));
            }
            handler.handle(exchange);
        };
    }

    /** Another player: a plain socket that speaks the game server's lines. */
    private static class Peer
    {
        /**
         * Queued by the reader thread when the connection ends, so expect(CLOSED) waits for the
         * disconnect.
         */
        static final String CLOSED = "(closed)";

        final String name;
        final Socket socket;
        final Writer out;
        /**
         * Filled by the reader thread and read by the test thread; a queue safe across threads
         * lets expect and lines block with timeouts.
         */
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

        /** Logs in, after the same name of an earlier test has left, and takes the player list. */
        Peer(String name) throws Exception
        {
            // The reader is a daemon thread, so a socket that is never closed does not keep the
            // JVM running.
            this.name = name;
            socket = new Socket("localhost", port);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            Thread reader = new Thread(() ->
            {
                try
                {
                    BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    for (String line = in.readLine(); line != null; line = in.readLine())
                    {
                        lines.add(line);
                    }
                }
                catch (IOException e)
                {
                }
                lines.add(CLOSED);
            });
            reader.setDaemon(true);
            reader.start();
            // A refusal starting "E " is retried every 100 ms, up to 50 times, because the same
            // name may not yet have left after an earlier test; "A " means accepted.
            send("l 0 " + name + " secret1 0 v7.0.9");
            for (int tries = 0; !expect("A ", "E ").startsWith("A "); tries++)
            {
                assertTrue(tries < 50);
                Thread.sleep(100);
                send("l 0 " + name + " secret1 0 v7.0.9");
            }
            // Asking for the player list makes the server report later arrivals; lines then drains
            // every reply up to the ping's answer, so the queue starts empty.
            send("P");
            lines("#", "*");
        }

        void send(String line) throws IOException
        {
            out.write(line + "\n");
            out.flush();
        }

        String expect(String... prefixes) throws Exception
        {
            // Five seconds unless a wait is given.
            return expect(5, prefixes);
        }

        String expect(String prefix, int seconds) throws Exception
        {
            return expect(seconds, prefix);
        }

        /** Waits for a line that starts with one of the prefixes, passing over the others. */
        String expect(int seconds, String... prefixes) throws Exception
        {
            // The first poll may take the whole wait, each later one only what remains; lines that
            // match no prefix are dropped, and a null poll at the deadline fails the test.
            long end = System.currentTimeMillis() + seconds * 1000L;
            for (String line = lines.poll(seconds, TimeUnit.SECONDS); line != null;
                line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS))
            {
                for (String prefix : prefixes)
                {
                    if (line.startsWith(prefix))
                    {
                        return line;
                    }
                }
            }
            fail("no line " + Arrays.asList(prefixes));
            return null;
        }

        /** Sends the ping and returns the chat and player lines that came before its answer. */
        List<String> lines(String ping, String pong) throws Exception
        {
            // Lines before the answer that are neither "c " nor "P " are dropped; a five-second
            // gap with no line fails the assertion.
            List<String> before = new ArrayList<String>();
            send(ping);
            for (String line = lines.poll(5, TimeUnit.SECONDS); !pong.equals(line);
                line = lines.poll(5, TimeUnit.SECONDS))
            {
                assertNotNull("no answer to " + ping, line);
                if (line.startsWith("c ") || line.startsWith("P "))
                {
                    before.add(line);
                }
            }
            return before;
        }

        /**
         * The reader then sees the connection end and queues CLOSED.
         */
        void close()
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}
