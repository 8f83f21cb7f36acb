package app.ui;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.belmerex.olg.ws.client.stratego.ClientConfig;
import com.belmerex.olg.ws.client.stratego.WebStratego;
import com.belmerex.util.Localizer;
import com.belmerex.util.Messages;

import stubs.GameServerStandIn;
import stubs.WebStandIn;

/**
 * The client window of one test JVM, logged in to the game-server stand-in, the other players as
 * plain socket peers that speak the wire lines, and the ways a user reaches the lobby, the setup
 * controls, the board and the dialogs.
 */
public class GameClients
{
    /** Rank counts of a classic setup: marshal, general, ... spy, bomb, flag. */
    static final int[] COUNTS = { 1, 1, 2, 3, 4, 4, 4, 5, 8, 1, 6, 1 };

    public static GameServerStandIn server;
    public static WebStandIn web;
    static GamePanel client;

    /**
     * Starts the web and game-server stand-ins on free ports, the web one as the HTTP proxy the
     * client's pages and services go through; the server takes every login as registered or not,
     * and the moderators' names as moderators.
     */
    public static void startStandIns(boolean registered, String... moderators) throws Exception
    {
        web = new WebStandIn(0);
        web.start();
        server = new GameServerStandIn(0, moderators);
        server.setRegistered(registered);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
    }

    /** Starts the client window with a data folder of its own and logs the name in. */
    static void startClient(final String name) throws Exception
    {
        client = startClientWindow();
        SwingUtilities.invokeLater(() ->
        {
            try
            {
                client.connect(server.getPort(), "localhost");
            }
            catch (java.io.IOException e)
            {
                throw new RuntimeException(e);
            }
        });
        final LoginDialog2 login = (LoginDialog2) waitFor(() -> shown(LoginDialog2.class));
        onEdt(() -> { login.fillAndSubmit(name, "secret1", false); return null; });
        waitFor(() -> client.isAuthenticated() && lobbyButton("JOIN").isEnabled());
    }

    /**
     * Starts the client window with a data folder of its own whose param.cfg names the game-server
     * stand-in and turns the sounds off; returns its game panel.
     */
    public static GamePanel startClientWindow() throws Exception
    {
        File dir = Files.createTempDirectory("client").toFile();
        writeConfig(dir);
        WebStratego.main(new String[] { "-d" + dir.getPath() });
        return (GamePanel) waitFor(() -> find(GamePanel.class));
    }

    /** Writes the data folder's param.cfg: the game-server stand-in and no sounds. */
    static void writeConfig(File dir) throws Exception
    {
        ClientConfig config = new ClientConfig();
        config.setConfigPath(new File(dir, "param.cfg").getPath());
        config.setHost("localhost");
        config.setPort(server.getPort());
        config.setSoundsEnabled(false);
        config.writeConfig();
    }

    /**
     * A peer's setup: the ranks in COUNTS order, cell by cell from the front row; with flagCell 0
     * or more the flag swaps places with the piece on that cell.
     */
    static String setup(String name, int flagCell)
    {
        StringBuilder b = new StringBuilder(name).append(",0");
        int cell = 0;
        for (int rank = 0; rank < COUNTS.length; rank++)
        {
            for (int i = 0; i < COUNTS[rank]; i++, cell++)
            {
                int at = cell;
                if (flagCell >= 0 && rank == 11)
                {
                    at = flagCell;
                }
                else if (flagCell >= 0 && cell == flagCell)
                {
                    at = 39;
                }
                b.append(' ').append(rank).append(' ').append(at % 10).append(' ').append(at / 10);
            }
        }
        return b.toString();
    }

    /** The rank a peer's setup puts on a cell (flag moves aside). */
    static int rankAt(int cell)
    {
        int rank = 0;
        for (int sum = COUNTS[0]; sum <= cell; sum += COUNTS[++rank])
        {
        }
        return rank;
    }

    /** Creates a game in the lobby with the turn timer and password chosen there. */
    static void create(final String timer, final String password) throws Exception
    {
        onEdt(() ->
        {
            combo("30").setSelectedItem(timer);
            passwordField().setText(password);
            lobbyButton("CREATE").doClick();
            return null;
        });
        waitFor(() -> client.getChatRoom().isJoined());
    }

    /**
     * Plays the setup phase: Random and Done in the client, the peer's setup from the front row
     * (flag on flagCell, if 0 or more); returns when the game is on.
     */
    static void setUpBoth(Peer peer, int peerSeat, int flagCell) throws Exception
    {
        waitFor(() -> client.getMode() == GamePhase.IN_SETUP && actionPanel() != null);
        setupButton("RANDOM");
        setupButton("DONESETUP");
        peer.await("s ");
        peer.send("s -1 " + peerSeat + "," + setup(peer.name, flagCell));
        waitFor(() -> client.getMode() == GamePhase.IN_GAME);
    }

    /** Joins the listed game through the lobby, with the password typed in. */
    static void join(final String game, final String password) throws Exception
    {
        onEdt(() ->
        {
            passwordField().setText(password);
            select(game);
            lobbyButton("JOIN").doClick();
            return null;
        });
    }

    static void joinWhenListed(final String game) throws Exception
    {
        waitFor(() -> games().contains(game + " (1/2)"));
        join(game, "");
    }

    static void select(String game)
    {
        GameList list = (GameList) find(GameList.class);
        for (int i = 0; i < list.getGameCount(); i++)
        {
            if (((UserCell) list.getModel().getElementAt(i)).getText().startsWith(game + " "))
            {
                list.setSelectedIndex(i);
            }
        }
    }

    /** The entries of the lobby's game list. */
    static List<String> games() throws Exception
    {
        return onEdt(() ->
        {
            List<String> games = new ArrayList<String>();
            GameList list = (GameList) find(GameList.class);
            for (int i = 0; i < list.getGameCount(); i++)
            {
                games.add(((UserCell) list.getModel().getElementAt(i)).getText());
            }
            return games;
        });
    }

    /** The names in the lobby's player list; on the event thread. */
    static List<String> players()
    {
        List<String> names = new ArrayList<String>();
        UserList list = ((LobbyPanel) find(LobbyPanel.class)).playerList;
        for (int i = 0; i < list.getUserCount(); i++)
        {
            names.add(((Address) ((UserCell) list.getModel().getElementAt(i)).getUser()).getName());
        }
        return names;
    }

    static AbstractButton lobbyButton(String key)
    {
        return find(find(LobbyPanel.class), AbstractButton.class, null, Messages.get(key));
    }

    static JCheckBox checkBox(String text)
    {
        return find(find(LobbyPanel.class), JCheckBox.class, text);
    }

    static JComboBox<?> combo(String item)
    {
        List<Component> found = new ArrayList<Component>();
        collect((Container) find(LobbyPanel.class), JComboBox.class, found);
        for (Component c : found)
        {
            JComboBox<?> box = (JComboBox<?>) c;
            for (int i = 0; i < box.getItemCount(); i++)
            {
                if (item.equals(box.getItemAt(i)))
                {
                    return box;
                }
            }
        }
        return null;
    }

    static JTextField passwordField()
    {
        return textField(find(LobbyPanel.class), 10);
    }

    static ActionPanel actionPanel()
    {
        return (ActionPanel) shown(ActionPanel.class);
    }

    /** Presses a button of the setup controls in the game chat window. */
    static void setupButton(final String key) throws Exception
    {
        onEdt(() -> { find(actionPanel(), AbstractButton.class, Localizer.getString(key)).doClick(); return null; });
    }

    /** The first text field with that many columns. */
    static JTextField textField(Component root, int columns)
    {
        List<Component> found = new ArrayList<Component>();
        collect((Container) root, JTextField.class, found);
        for (Component c : found)
        {
            if (((JTextField) c).getColumns() == columns)
            {
                return (JTextField) c;
            }
        }
        return null;
    }

    /** The text of the main window's status line. */
    static String status()
    {
        List<Component> found = new ArrayList<Component>();
        collect(SwingUtilities.getWindowAncestor(client), JTextField.class, found);
        for (Component c : found)
        {
            if (!((JTextField) c).isEditable() && ((JTextField) c).getColumns() == 0)
            {
                return ((JTextField) c).getText();
            }
        }
        return null;
    }

    /** The first status line of the board. */
    static String boardStatus() throws Exception
    {
        java.lang.reflect.Field lines = BoardPanel.class.getDeclaredField("statusLines");
        lines.setAccessible(true);
        return ((String[]) lines.get(client.getBoardView()))[0];
    }

    /** Clicks the close icon of the game tab, as ClosableTabbedPaneUI passes it on. */
    static void closeGameTab()
    {
        DetachableTabbedPane tabs = client.tabbedPane;
        int index = tabs.indexOfComponent(client.getBoardView());
        tabs.fireTabClicked(mouse(tabs, MouseEvent.MOUSE_CLICKED, 0, 0), index);
    }

    /** Clicks a button of a shown dialog as the mouse does: once it is there, as an event of the queue. */
    static void clickButton(final JDialog dialog, final String text) throws Exception
    {
        final AbstractButton button = waitFor(() -> find(dialog, AbstractButton.class, text));
        SwingUtilities.invokeLater(() ->
        {
            button.dispatchEvent(mouse(button, MouseEvent.MOUSE_CLICKED, 5, 5));
            button.doClick();
        });
    }

    /** Moves the mouse to a board cell, as the board shows it, and presses it. */
    static void clickCell(int x, int y) throws Exception
    {
        click(250 + x * 49 + 24, 32 + y * 50 + 25);
    }

    /** Moves the mouse to a point of the board's 780x600 image and presses it. */
    static void click(final int x, final int y) throws Exception
    {
        onEdt(() ->
        {
            BoardPanel b = client.getBoardView();
            int px = (int) Math.round(x * b.getWidth() / 780.0);
            int py = (int) Math.round(y * b.getHeight() / 600.0);
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, px, py, 0, false));
            b.dispatchEvent(mouse(b, MouseEvent.MOUSE_PRESSED, px, py));
            b.dispatchEvent(mouse(b, MouseEvent.MOUSE_RELEASED, px, py));
            return null;
        });
    }

    /** A click of the left button at the point of the component, for the event of that id. */
    public static MouseEvent mouse(Component c, int id, int x, int y)
    {
        return new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /** The piece of a side on a board cell, or null. */
    static Piece pieceAt(final int side, final int x, final int y) throws Exception
    {
        return onEdt(() ->
        {
            for (Piece p : client.getBoardView().getSides()[side].pieces)
            {
                if (!p.isOffBoard() && p.getRow() == x && p.getColumn() == y)
                {
                    return p;
                }
            }
            return null;
        });
    }

    /** The index in its side of a piece, as moves send it. */
    static int moveIndex(Piece piece)
    {
        Piece[] pieces = client.getBoardView().getSides()[1].pieces;
        for (int i = 0; i < pieces.length; i++)
        {
            if (pieces[i] == piece)
            {
                return i;
            }
        }
        return -1;
    }

    /** A column without lakes in which the side has a piece that moves on the given row. */
    static int lane(int side, int y) throws Exception
    {
        for (int x : new int[] { 0, 1, 4, 5, 8, 9 })
        {
            Piece p = pieceAt(side, x, y);
            if (p != null && p.getRank() < 10)
            {
                return x;
            }
        }
        fail("no piece to move");
        return -1;
    }

    /**
     * Another player, as a plain connection that logs in and then sends and reads wire lines.
     */
    static class Peer
    {
        final String name;
        final Socket socket;
        final PrintWriter out;
        final List<String> lines = new ArrayList<String>();

        Peer(String name) throws Exception
        {
            this.name = name;
            socket = new Socket("localhost", server.getPort());
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            new Thread(() ->
            {
                try
                {
                    String line;
                    while ((line = in.readLine()) != null)
                    {
                        synchronized (lines)
                        {
                            lines.add(line);
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }).start();
            send("l 0 " + name + " secret1 0 v7.0.9");
            await("p ");
        }

        void send(String line)
        {
            out.println(line);
        }

        /** Waits for a line that starts with the prefix, and takes it and the lines before it. */
        String await(final String prefix) throws Exception
        {
            return waitFor(() ->
            {
                synchronized (lines)
                {
                    for (int i = 0; i < lines.size(); i++)
                    {
                        if (lines.get(i).startsWith(prefix))
                        {
                            String line = lines.get(i);
                            lines.subList(0, i + 1).clear();
                            return line;
                        }
                    }
                }
                return null;
            });
        }

        void close() throws Exception
        {
            socket.close();
        }
    }

    /** Polls on the event thread until the value is true or not null; fails after 10 seconds. */
    public static <T> T waitFor(Callable<T> condition) throws Exception
    {
        return waitFor(condition, 10);
    }

    /** Polls on the event thread until the value is true or not null; fails after the seconds given. */
    public static <T> T waitFor(Callable<T> condition, int seconds) throws Exception
    {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end)
        {
            T value = onEdt(condition);
            if (value != null && !Boolean.FALSE.equals(value))
            {
                return value;
            }
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }

    /** Runs the call on the event thread and returns its value; what it throws is thrown here. */
    @SuppressWarnings("unchecked")
    public static <T> T onEdt(final Callable<T> call) throws Exception
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            return call.call();
        }
        final Object[] result = new Object[1];
        final Throwable[] error = new Throwable[1];
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                result[0] = call.call();
            }
            catch (Throwable e)
            {
                error[0] = e;
            }
        });
        if (error[0] instanceof Exception)
        {
            throw (Exception) error[0];
        }
        if (error[0] != null)
        {
            throw (Error) error[0];
        }
        return (T) result[0];
    }

    /** The first component of the type in any shown window. */
    public static Component find(Class<?> type)
    {
        for (Window window : Window.getWindows())
        {
            if (window.isShowing())
            {
                Component c = find(window, type);
                if (c != null)
                {
                    return c;
                }
            }
        }
        return null;
    }

    static Component find(Component root, Class<?> type)
    {
        List<Component> found = new ArrayList<Component>();
        if (root != null)
        {
            collect((Container) root, type, found);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first button, check box, combo box or label of the type whose text (or tool tip) is given. */
    public static <T> T find(Component root, Class<T> type, String text)
    {
        return find(root, type, text, null);
    }

    public static <T> T find(Component root, Class<T> type, String text, String toolTip)
    {
        for (T c : all((Container) root, type))
        {
            if (toolTip != null && toolTip.equals(((javax.swing.JComponent) c).getToolTipText())
                || text != null && c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())
                || text != null && c instanceof JLabel && text.equals(((JLabel) c).getText())
                || text != null && c instanceof JComboBox && ((JComboBox<?>) c).getItemCount() > 0
                    && text.equals(((JComboBox<?>) c).getItemAt(0)))
            {
                return c;
            }
        }
        return null;
    }

    /** The button of root that shows the text; null if none. */
    public static JButton button(Container root, String text)
    {
        return find(root, JButton.class, text);
    }

    /** The components of the type in root, root included, in the order of the tree. */
    public static <T> List<T> all(Container root, Class<T> type)
    {
        List<Component> found = new ArrayList<Component>();
        collect(root, type, found);
        List<T> all = new ArrayList<T>();
        for (Component c : found)
        {
            all.add(type.cast(c));
        }
        return all;
    }

    static void collect(Container root, Class<?> type, List<Component> found)
    {
        if (type.isInstance(root))
        {
            found.add(root);
        }
        for (Component c : root.getComponents())
        {
            if (c instanceof Container)
            {
                collect((Container) c, type, found);
            }
            else if (type.isInstance(c))
            {
                found.add(c);
            }
        }
    }

    /** The shown window of the type, or null. */
    public static Window shown(Class<?> type)
    {
        for (Window window : Window.getWindows())
        {
            if (type.isInstance(window) && window.isShowing())
            {
                return window;
            }
        }
        return null;
    }

    /** The shown dialog with the title, or null. */
    static JDialog dialog(String title)
    {
        for (Window window : Window.getWindows())
        {
            if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
            {
                return (JDialog) window;
            }
        }
        return null;
    }
}
