/*
 * Starts one client in this JVM on a new temporary data folder, then drives its Swing menus and
 * dialogs and checks both the window and what the client writes to param.cfg. Most tests share
 * that one client and folder, so a preference or language one test picks is still set in the next.
 * Swing calls run on the event thread through onEdt or invokeLater, and dialogs are found by
 * polling with waitFor. Exit and closing the window end the JVM, so that test starts fresh JVMs
 * that run main, through runClient.
 */
package com.belmerex.olg.ws.client.stratego;

import static app.ui.GameClients.all;
import static app.ui.GameClients.button;
import static app.ui.GameClients.find;
import static app.ui.GameClients.onEdt;
import static app.ui.GameClients.shown;
import static app.ui.GameClients.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.AboutDialog;
import app.ui.GamePanel;
import app.ui.ImageUtil;
import app.ui.LobbyPanel;
import app.ui.AccountDialog;
import app.ui.RenderQuality;
import app.ui.SettingsDialog;

import com.belmerex.util.Messages;

/**
 * A new user's first start with no server: the main window, the Preferences and Game menu
 * choices and param.cfg, the Language menu, Help &gt; About, and File &gt; Exit or closing the
 * window.
 */
public class StartUpTest
{
    /** The data folder of the client this JVM runs. */
    private static File dir;

    @BeforeClass
    public static void startClient() throws Exception
    {
        // With no display the whole class is skipped, and dir stays null.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // An empty folder makes this a first start: param.cfg can only exist afterwards if the
        // client wrote it.
        dir = Files.createTempDirectory("client").toFile();
        start(dir);
    }

    @Test
    public void mainWindowOpensCentredWithTheLobby() throws Exception
    {
        // Present right after start-up, before any menu choice has saved it.
        assertTrue(new File(dir, "param.cfg").isFile());
        onEdt(() ->
        {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            // The frame is centred: for a 1920 pixel wide screen and an 800 pixel frame, (1920 -
            // 800) >> 1 gives x = 560.
            assertEquals((screen.width - WebStratego.mainFrame.getWidth()) >> 1, WebStratego.mainFrame.getX());
            assertEquals((screen.height - WebStratego.mainFrame.getHeight()) >> 1, WebStratego.mainFrame.getY());

            JMenuBar bar = WebStratego.mainFrame.getJMenuBar();
            // Menu order by index; index 3 (LANGUAGE) is the menu the language test and main click
            // through.
            String[] menus = { "SYSTEM", "GAME", "PREFERENCES", "LANGUAGE", "WEBPAGES", "HELP" };
            for (int i = 0; i < menus.length; i++)
            {
                assertEquals(Messages.getString(menus[i]), bar.getMenu(i).getText());
            }
            assertTrue(bar.getMenu(5).isEnabled());
            assertTrue(item("SYSTEM", "CONNECT").isEnabled());
            // With no server, Connect is offered and Disconnect is not.
            assertFalse(item("SYSTEM", "DISCONNECT").isEnabled());

            // The lobby is laid out in the window.
            LobbyPanel lobby = all(WebStratego.mainFrame, LobbyPanel.class).get(0);
            assertTrue(lobby.isShowing() && lobby.getWidth() > 0 && lobby.getHeight() > 0);

            // start() waited for the start-up text in the status bar.
            assertTrue(WebStratego.statusField.isShowing());
            // The connect button and ping field show the not-connected state.
            assertTrue(WebStratego.connectButton.isShowing() && WebStratego.connectButton.isEnabled());
            assertEquals(Messages.getString("CONNECT"), WebStratego.connectButton.getText());
            assertEquals(Messages.getString("NOTCONNECTED"), WebStratego.pingField.getText());
            return null;
        });
    }

    @Test
    public void serverPreferencesAreKept() throws Exception
    {
        // invokeLater lets this thread go on while the menu action opens its dialog; waitFor then
        // polls until the dialog is shown.
        SwingUtilities.invokeLater(() -> item("PREFERENCES", "SERVER").doClick());
        SettingsDialog dialog = (SettingsDialog) waitFor(() -> shown(SettingsDialog.class));
        onEdt(() ->
        {
            // Field 1 is the port and field 0 the host, as the steps below use them.
            JTextField port = all(dialog, JTextField.class).get(1);
            // 70000 is above 65535, the highest TCP port, so OK must refuse it: the field is
            // emptied and the dialog stays open.
            port.setText("70000");
            button(dialog, "OK").doClick();
            assertEquals("", port.getText());
            assertTrue(dialog.isShowing());

            all(dialog, JTextField.class).get(0).setText("games.example");
            port.setText("2300");
            button(dialog, "OK").doClick();
            return null;
        });
        // The save may come after the dialog closes, so the file is polled until it names the new
        // host.
        ClientConfig saved = waitForConfig(c -> "games.example".equals(c.getHost()));
        assertEquals(2300, saved.getPort());
        // Connect uses them.
        assertEquals(2300, GamePanel.defaultPort);
    }

    @Test
    public void accountPreferencesAreKept() throws Exception
    {
        SwingUtilities.invokeLater(() -> item("PREFERENCES", "USERACCOUNT").doClick());
        AccountDialog dialog = (AccountDialog) waitFor(() -> shown(AccountDialog.class));
        onEdt(() ->
        {
            // Toggling the first check box is what makes isAutoConnect true below; this assumes it
            // starts unchecked.
            all(dialog, JCheckBox.class).get(0).doClick();
            List<JTextField> fields = all(dialog, JTextField.class);
            fields.get(0).setText("alice");
            fields.get(1).setText("secret1");
            // The confirmation differs from the password, so OK keeps the dialog open; setting it
            // to secret1 then lets it close.
            fields.get(2).setText("secret2");
            button(dialog, "OK").doClick();
            assertTrue(dialog.isShowing());

            fields.get(2).setText("secret1");
            button(dialog, "OK").doClick();
            return null;
        });
        ClientConfig saved = waitForConfig(c -> "alice".equals(c.getUsername()));
        assertEquals("secret1", saved.getPassword());
        assertTrue(saved.isAutoConnect());
        // The file that holds the password is the user's alone.
        Set<PosixFilePermission> rights = Files.getPosixFilePermissions(new File(dir, "param.cfg").toPath());
        // The message shows the whole permission set when group or others may read the file.
        assertFalse(rights.toString(), rights.contains(PosixFilePermission.GROUP_READ)
            || rights.contains(PosixFilePermission.OTHERS_READ));
    }

    /** An image that fails to load is given up, not waited for without end, when it is cut up. */
    @Test(timeout = 10000)
    public void aBrokenImageIsNotWaitedForWithoutEnd() throws Exception
    {
        Image broken = Toolkit.getDefaultToolkit().createImage(new byte[] { 1, 2, 3, 4 });
        Image[] tiles = ImageUtil.cropImages(broken, 0, 0, new Dimension(4, 4), 2, true, WebStratego.mainFrame);
        // getWidth returns -1 while an image's width is unknown, so the tile was never loaded.
        assertEquals(-1, tiles[1].getWidth(null));
    }

    @Test
    public void gameAndPreferenceChoicesTakeEffectAndAreKept() throws Exception
    {
        WebStratego game = WebStratego.instance;
        // Taken before the piece set is changed, so assertNotSame can prove a new set replaced it.
        Object pieces = onEdt(() -> game.currentImages);
        onEdt(() ->
        {
            item("GAME", "PIECES", "EUROPEAN").doClick();
            item("GAME", "NUMBERING", "NONE").doClick();
            // Before any game has been shown.
            item("GAME", "GRAVEYARD", "BOTH").doClick();
            item("GAME", "SCALING", "HIGH_QUALITY").doClick();
            item("GAME", "Background", "Plain").doClick();
            item("PREFERENCES", "COLORSCHEME", "RED").doClick();
            item("PREFERENCES", "SOUND").doClick();
            item("PREFERENCES", "PROFANITY_FILTER").doClick();
            return null;
        });
        onEdt(() ->
        {
            // Runs in a second onEdt call, after the event thread has handled the clicks above.
            assertNotSame(pieces, game.currentImages);
            assertEquals(2, game.getBoardStyle());
            assertEquals(2, game.getGraveyardView());
            assertEquals(RenderQuality.HIGH_QUALITY, game.getSettings().getRenderQuality());
            assertEquals(0, game.getSettings().getBackgroundIndex());
            assertEquals(new Color(240, 160, 160), GamePanel.getBackgroundColor());
            assertEquals(GamePanel.getBackgroundColor(), WebStratego.bottomPanel.getBackground());
            // Turning sound off shows as the MESSAGEBELL check box being cleared.
            assertFalse(((JCheckBox) find(WebStratego.mainFrame, Component.class, Messages.getString("MESSAGEBELL"))).isSelected());
            assertFalse(game.isProfanityFilterOn());
            return null;
        });

        // What the next start reads.
        ClientConfig saved = new ClientConfig(new File(dir, "param.cfg").getPath());
        assertEquals(1, saved.getThemeIndex());
        assertEquals(2, saved.getBoardTheme());
        assertEquals(2, saved.getGraveyardView());
        assertEquals(RenderQuality.HIGH_QUALITY, saved.getRenderQuality());
        assertFalse(saved.isSoundsEnabled());
        assertFalse(saved.isProfanityFilterOn());
    }

    @Test
    public void languageSwitchesTheTextsAndBack() throws Exception
    {
        Properties base = bundle("webstratego.properties");
        Properties german = bundle("webstratego_de.properties");
        for (String language : new String[] { "en", "de", "nl", "es", "fr", "sv", "ru" })
        {
            // Each language file must hold exactly the keys of the base file; the language code is
            // the assertion message.
            assertEquals(language, base.keySet(), bundle("webstratego_" + language + ".properties").keySet());
        }

        onEdt(() ->
        {
            JMenu languages = WebStratego.mainFrame.getJMenuBar().getMenu(3);
            // Item 1 of the Language menu gives the German texts, both in the menu bar and in the
            // MESSAGEBELL check box.
            languages.getItem(1).doClick();
            assertEquals(german.getProperty("GAME"), WebStratego.mainFrame.getJMenuBar().getMenu(1).getText());
            assertNotNull(find(WebStratego.mainFrame, Component.class, german.getProperty("MESSAGEBELL")));

            // Item 0 brings back the base texts, which the other tests look up through Messages.
            languages.getItem(0).doClick();
            assertEquals(base.getProperty("GAME"), WebStratego.mainFrame.getJMenuBar().getMenu(1).getText());
            assertNotNull(find(WebStratego.mainFrame, Component.class, base.getProperty("MESSAGEBELL")));
            return null;
        });
    }

    @Test
    public void aboutShowsTheVersion() throws Exception
    {
        SwingUtilities.invokeLater(() -> item("HELP", "ABOUTWEBSTRATEGO").doClick());
        AboutDialog about = (AboutDialog) waitFor(() -> shown(AboutDialog.class));
        onEdt(() ->
        {
            assertEquals("Version: v7.0.9  Build: 0422200801", all(about, JLabel.class).get(1).getText());
            button(about, Messages.getString("OKAY")).doClick();
            return null;
        });
        // After OK no About dialog is shown any more.
        assertNull(onEdt(() -> shown(AboutDialog.class)));
    }

    /**
     * Exit and closing the window end the program, so each runs in a client of its own JVM
     * ({@link #main}); the language is one of the settings written only then. The second start
     * shows the language the first one saved.
     */
    @Test
    public void exitAndClosingSaveTheSettingsAndEnd() throws Exception
    {
        File data = Files.createTempDirectory("client").toFile();
        // First run: chooses language 2 and exits; the file must then hold 2.
        runClient(data, "exit", 2);
        assertEquals(2, new ClientConfig(new File(data, "param.cfg").getPath()).getLanguage());
        // Second run on the same folder starts in language 2, the one the first run saved, then
        // chooses 3 and closes the window.
        assertEquals("language 2", runClient(data, "close", 3));
        assertEquals(3, new ClientConfig(new File(data, "param.cfg").getPath()).getLanguage());
    }

    /**
     * The client of {@link #exitAndClosingSaveTheSettingsAndEnd}: args are the data folder,
     * "exit" or "close", and the language to choose first. It prints the language it started
     * in.
     */
    public static void main(String[] args) throws Exception
    {
        start(new File(args[0]));
        // Printed before the new language is chosen, so it shows what was read at start-up.
        System.out.println("language " + WebStratego.instance.getSettings().getLanguage());
        onEdt(() ->
        {
            // args[2] is the index of the item in the Language menu.
            WebStratego.mainFrame.getJMenuBar().getMenu(3).getItem(Integer.parseInt(args[2])).doClick();
            return null;
        });
        if ("exit".equals(args[1]))
        {
            SwingUtilities.invokeLater(() -> item("SYSTEM", "EXIT").doClick());
        }
        else
        {
            SwingUtilities.invokeLater(() -> WebStratego.mainFrame.dispatchEvent(
                    new WindowEvent(WebStratego.mainFrame, WindowEvent.WINDOW_CLOSING)));
        }
        // If Exit or closing has not ended the JVM within 15 seconds, exit code 1 makes
        // runClient's exit value check fail.
        Thread.sleep(15000);
        System.exit(1);
    }

    /** Runs {@link #main} in a new JVM; returns the line that tells the language it started in. */
    private static String runClient(File data, String way, int language) throws Exception
    {
        // Output goes to a file that is read only after the process ends.
        File out = File.createTempFile("client", ".txt");
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), StartUpTest.class.getName(),
                data.getPath(), way, String.valueOf(language)).redirectErrorStream(true).redirectOutput(out).start();
        // Allows 40 seconds, more than main's 15 second wait before it exits with 1.
        assertTrue("ended", process.waitFor(40, TimeUnit.SECONDS));
        List<String> lines = Files.readAllLines(out.toPath());
        // A clean exit (0) shows the client itself ended the JVM; the message is all the output.
        assertEquals(lines.toString(), 0, process.exitValue());
        for (String line : lines)
        {
            if (line.startsWith("language "))
            {
                return line;
            }
        }
        // Reached when the child printed no language line.
        return null;
    }

    private static void start(File data) throws Exception
    {
        // The data folder is passed as one argument, -d followed at once by its path.
        WebStratego.main(new String[] { "-d" + data.getPath() });
        // statusField is checked for null first, since it is set during start-up; the wait ends
        // when the window shows and the status bar holds the start-up text.
        waitFor(() -> WebStratego.statusField != null && WebStratego.mainFrame.isShowing()
                && Messages.getString("INITIAL_SA_STATUS").equals(WebStratego.statusField.getText()));
    }

    /**
     * A condition a freshly read param.cfg must meet before waitForConfig returns it.
     */
    private interface Check
    {
        boolean holds(ClientConfig config);
    }

    /**
     * Reads param.cfg until the check holds; the menu actions save after their dialog closes, so
     * a read may meet a file still being written.
     */
    private static ClientConfig waitForConfig(Check check) throws Exception
    {
        // Gives up after 10 seconds, trying every 50 milliseconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            try
            {
                ClientConfig config = new ClientConfig(new File(dir, "param.cfg").getPath());
                if (check.holds(config))
                {
                    return config;
                }
            }
            catch (java.io.IOException e)
            {
            }
            Thread.sleep(50);
        }
        // fail throws, so the return after it is never reached.
        fail("timed out");
        return null;
    }

    /**
     * The menu item reached through the menus of the given texts: message keys, or the names
     * the Background and Board menus show.
     */
    private static JMenuItem item(String... path)
    {
        List<Component> items = new ArrayList<Component>();
        for (Component menu : WebStratego.mainFrame.getJMenuBar().getComponents())
        {
            items.add(menu);
        }
        JMenuItem found = null;
        for (String key : path)
        {
            // An all upper-case text such as "PIECES" is a message key and is looked up; a
            // mixed-case one such as "Background" is used as the item's text.
            String text = key.toUpperCase().equals(key) ? Messages.getString(key) : key;
            found = null;
            for (Component c : items)
            {
                // If more than one item has the text, the last one wins; if none has it, found
                // stays null.
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                {
                    found = (JMenuItem) c;
                }
            }
            // Only a menu is descended into; for a plain item the search list stays as it was.
            if (found instanceof JMenu)
            {
                items = java.util.Arrays.asList(((JMenu) found).getMenuComponents());
            }
        }
        // The item the last text names, or null when that text matched nothing.
        return found;
    }

    private static Properties bundle(String name) throws Exception
    {
        Properties properties = new Properties();
        // Bundles are read from the class path root, as plain properties.
        InputStream in = StartUpTest.class.getClassLoader().getResourceAsStream(name);
        properties.load(in);
        in.close();
        return properties;
    }
}
