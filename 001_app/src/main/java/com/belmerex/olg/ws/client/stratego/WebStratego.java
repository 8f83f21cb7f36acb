/*
 * Builds and runs the standalone game window around the game panel. The frame, status bar, dialogs
 * and the single panel instance are kept in static fields shared with the small action and task
 * classes. main reads the data directory option and calls createAndShowGui, which builds the
 * frame, fields and dialogs before it loads the config and constructs the instance, then adds
 * menus and layout and defers showing the frame. Most overridden setters save the settings right
 * after applying them, and UI updates from other threads reach the event thread through the task
 * classes.
 */
package com.belmerex.olg.ws.client.stratego;

import com.belmerex.util.jni.JNILib;
import com.belmerex.util.jni.Registry;
import com.belmerex.util.jni.Security;
import com.belmerex.util.Platform;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import app.ui.ImageButton;
import app.ui.LoginDialog2;
import app.ui.GameRoomPanel;
import app.ui.NetworkErrorFrame;
import app.ui.GamePanel;
import app.ui.SettingsDialog;
import app.ui.MainMenuBar;
import app.ui.GamePhase;
import app.ui.MenuId;
import app.ui.NoBufferRepaintManager;
import app.ui.MediaLoader;
import app.ui.AccountDialog;

/**
 * Standalone application window of the game client.
 */
public class WebStratego extends GamePanel
{
    protected static JFrame mainFrame;
    protected static MainMenuBar menuBar;
    protected static JMenuItem accountMenuItem;
    protected static WebStratego instance;

    /**
     * Mirrors the chat connection state for the status bar. connect and setChatConnected set it,
     * and closeSession checks it.
     */
    protected static boolean connected;
    protected static boolean ready = true;
    protected static JTextField statusField;
    protected static JPanel bottomPanel;
    protected static JPanel buttonPanel;
    protected static ImageButton connectButton;
    protected static JTextField pingField;
    /**
     * The -d option overrides this. The config file path is dataDir, then /, then configFileName.
     */
    protected static String dataDir = ".";
    protected static String configFileName = "param.cfg";

    /**
     * Set to 750 by 670 at the end of the constructor.
     */
    protected Dimension preferredSize;

    protected static SettingsDialog serverDialog;

    protected static AccountDialog accountDialog;

    protected final Random random2;

    /** Sound clips already loaded, by name. */
    private final HashMap audioClips;

    /**
     * Used in loadAudioClip to find sound files as classpath resources.
     */
    private static final ClassLoader classLoader = WebStratego.class
            .getClassLoader();

    /**
       * Creates a new WebStratego object.
       *
       * @param settings
       */
    public WebStratego(ClientConfig settings)
    {
        super();


        // settings and parentFrame are assigned before initialize(), so mainFrame must already
        // exist; createAndShowGui creates it first.
        this.settings = settings;
        parentFrame = mainFrame;
        random2 = new Random();
        audioClips = new HashMap();
        toolkit = Toolkit.getDefaultToolkit();

        initialize();


        debugLog("Preparing to search for affiliate reg key...");


        // Take the affiliate part of the purchase URL stored in the registry
        if (Platform.isWindows())
        {
            try
            {
                // This native lookup runs on Windows only. Any Throwable, including a failure to
                // load the library, is logged, and construction continues without a session token.
                JNILib.load();
                profileName = Security.getProfileName();

                final int h = Registry.openKey(Registry.ROOT_KEY,
                             "SOFTWARE\\Digital River\\SoftwarePassport\\Belmerex Corporation\\Belmerex Brigadeeeee\\0");

                debugLog("key: " + h);

                final String name = Registry.getValue(h, "BuyURL");

                debugLog("val: " + name);
                Registry.closeKey(h);
                JNILib.unload();

                if (name != null)
                {
                    final int i = name.indexOf("affiliate=");
                    // The token keeps everything from affiliate= onward, so abc?affiliate=42 gives
                    // item=ITEM_ID&affiliate=42. A value without affiliate=, or with it at index
                    // 0, gives null.
                    sessionToken = (i > 0) ? "item=ITEM_ID&"
                                                  + name.substring(i) : null;
                }
            }
            catch (Throwable ex)
            {
                ex.printStackTrace();
                debugLog(ex.getMessage());
            }
        }

        loader.start();
        preferredSize = new Dimension(750, 670);
    }

    @Override
    public void onImagesLoaded()
    {
        debugLog("sa: GRAPHICS LOADED");
        super.onImagesLoaded();
        // InitTask changes Swing components, so it is posted to the event thread instead of
        // running here.
        SwingUtilities.invokeLater(new InitTask(this));
    }

    @Override
    public boolean connect(int port, String host)
    {
        try
        {
            super.connect(port, host);
            // Registering as a ping listener is what makes onPing receive the measured times.
            network.getPinger().addListener(this);
            // At this point connected means the socket is open; login has not happened yet.
            connected = true;
            showStatus(getAboutText());
            loginDialog = new LoginDialog2(clientHandler, getParentFrame(),
                                           getBackgroundColor(),
                                           getForegroundColor(),
                                           MediaLoader.getStandaloneInstance()
                                                          .getButtonStack());
            loginDialog.setResizable(false);

            // With auto-connect on, the saved username and password are pre-filled in the login
            // dialog.
            if (getSettings().isAutoConnect())
            {
                loginDialog.fillCredentials(getSettings().getUsername(),
                                            getSettings().getPassword());
            }

            loginDialog.setVisible(true);
        }
        catch (IOException ex)
        {
            // On failure an error window is shown and false is returned, so setChatConnected
            // leaves the connect button enabled.
            new NetworkErrorFrame(appletMode);
            connected = false;
        }

        return connected;
    }

    @Override
    public void setChatConnected(boolean b)
    {
        WebStratego.connected = b;
        super.setChatConnected(b);

        // The static flag is set first, so showConnectionState reads the new value whether it runs
        // here or later on the event thread.
        if (SwingUtilities.isEventDispatchThread())
        {
            showConnectionState();
        }
        else
        {
            SwingUtilities.invokeLater(new ConnectionStateTask(this));
        }
    }

    /**
     * Shows the connection state in the status bar.
     */
    final void showConnectionState()
    {
        pingField.setForeground(connected ? Color.green.darker() : Color.red);
        pingField
                .setText(connected ? com.belmerex.util.Messages.getString(
                        "CONNECTED") : com.belmerex.util.Messages.getString(
                                "NOTCONNECTED"));
        // The connect button is enabled only while disconnected.
        connectButton.setEnabled(!connected);
    }

    @Override
    public void showStatus(String str)
    {
        // Uses the same dispatch rule as setChatConnected: it runs directly on the event thread,
        // and otherwise goes through StatusTextTask.
        if (SwingUtilities.isEventDispatchThread())
        {
            statusField.setText(str);
        }
        else
        {
            SwingUtilities.invokeLater(new StatusTextTask(this, str));
        }
    }

    @Override
    public void onPing(long time)
    {
        super.onPing(time);

        // Times are whole milliseconds, so a zero time is shown as <1; 0 gives PING: <1ms.
        final String pingStr = (0 == time) ? "<1" : Long.toString(time);

        SwingUtilities.invokeLater(new PingDisplayTask(this, time, pingStr));
    }

    @Override
    public void terminate(boolean forceQuit)
    {
        super.terminate(forceQuit);

        if (SwingUtilities.isEventDispatchThread())
        {
            repaint();
        }
        else
        {
            SwingUtilities.invokeLater(new RepaintTask(this));
        }
    }

    /**
     * Sets up the menu bar of the main frame.
     */
    public static void setUpMenuBar()
    {
        // Needs instance and mainFrame to exist. The Help and web-page menus start disabled, and
        // InitTask re-enables Help once the images are loaded.
        menuBar = instance.getChatRoom().getMenuBar();
        mainFrame.setJMenuBar(menuBar);
        menuBar.setMenuEnabled(MenuId.HELP, false);
        menuBar.setMenuEnabled(MenuId.WEBPAGES, false);

        // Adds the Server and user account items to the preferences menu, each wired to its dialog
        // action.
        menuBar.addMenuItem(MenuId.PREFS, new JMenuItem(com.belmerex.util.Messages.getString("SERVER")))
               .addActionListener(new ServerPrefsAction());

        accountMenuItem = menuBar.addMenuItem(MenuId.PREFS,
                                              new JMenuItem(
                                                      com.belmerex.util.Messages
                                                      .getString(
                                                              "USERACCOUNT")));
        accountMenuItem.addActionListener(new AccountPrefsAction());
    }

    @Override
    public void setBackground(Color color)
    {
        super.setBackground(color);
        mainFrame.setBackground(color);

        // The panels are created after the instance, so calls made before that find them null.
        if (bottomPanel != null)
        {
            bottomPanel.setBackground(color);
        }

        if (buttonPanel != null)
        {
            buttonPanel.setBackground(color);
        }
    }

    /**
     * Loads the configuration file, or creates it with default values.
     *
     * @return the configuration
     */
    protected static ClientConfig loadConfig()
    {
        ClientConfig settings;

        try
        {
            // On success, the port and host from the file replace the built-in defaults set in
            // createAndShowGui.
            settings = new ClientConfig(dataDir + "/" + configFileName);
            defaultPort   = settings.getPort();
            serverHost = settings.getHost();
        }
        catch (IOException ex)
        {
            // Reached when the file is missing, unreadable or not valid gzip data; a malformed
            // number inside the file does not land here, because readFile catches it. A new file
            // is then written from the current default port and host, with empty credentials.
            settings = new ClientConfig();

            settings.setConfigPath(dataDir + "/"
                                       + configFileName);
            settings.setPort(defaultPort);
            settings.setHost(serverHost);
            settings.setUsername("");
            settings.setPassword("");

            try
            {
                settings.writeConfig();
            }
            catch (IOException ex2)
            {
                // statusField must already exist here, which createAndShowGui ensures by creating
                // it first.
                statusField.setText("ERROR: Can't save config file.");
            }
        }

        return settings;
    }

    /**
     * Order matters here. The frame, the status and ping fields, the default port and host, and
     * the dialogs come before loadConfig, which may report errors in the status field. They also
     * come before the constructor, which reads mainFrame.
     */
    private static void createAndShowGui()
    {
        mainFrame          = new JFrame("Example Battalion    ");
        statusField = new JTextField();
        statusField.setFont(new Font("Arial", Font.PLAIN, 11));

        pingField          = new JTextField(13);

        // Built-in server defaults; loadConfig replaces them with the saved values when the file
        // can be read.
        defaultPort = 2223;
        serverHost = "server0001.example";

        // Dialog and resource initialization
        serverDialog       = new SettingsDialog(mainFrame, true, defaultPort,
                                                serverHost);
        accountDialog = new AccountDialog(mainFrame, true,
                                                       false, true);
        serverDialog.setResizable(false);
        accountDialog.setResizable(false);

        ClientConfig settings = loadConfig();

        instance        = new WebStratego(settings);

        String connectText = com.belmerex.util.Messages.getString("CONNECT");
        connectButton = new ImageButton(MediaLoader.getStandaloneInstance()
                                                        .getButtonStackSmall(),
                                        connectText);
        connectButton.addActionListener(new ConnectAction());

        setUpMenuBar();

        // connected is still false here, so this shows the not-connected text and enables the
        // connect button. pingField and connectButton must therefore exist before this call.
        instance.setChatConnected(connected);

        bottomPanel      = new JPanel();
        buttonPanel      = new JPanel();

        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        buttonPanel.add(connectButton);
        buttonPanel.add(pingField);

        bottomPanel.setLayout(new BorderLayout(10, 10));
        bottomPanel.add(BorderLayout.CENTER, statusField);
        bottomPanel.add(BorderLayout.EAST, buttonPanel);

        final Dimension screenSize = java.awt.Toolkit.getDefaultToolkit()
                                      .getScreenSize();

        mainFrame.setLayout(new BorderLayout(5, 10));

        // Use a scroll pane when the screen is smaller than the game
        if (
            (screenSize.height < instance.getPreferredSize().height)
            || (screenSize.width < instance.getPreferredSize().width)
            )
        {
            // Chosen when the screen is smaller than the panel's preferred size in either
            // dimension, for example a 1024 by 600 screen against 750 by 670. The game and the
            // status bar then scroll together.
            final JScrollPane scrollPane    = new ScrollableGamePane();
            final JPanel      scrollContent = new JPanel(new BorderLayout());

            scrollContent.add(BorderLayout.CENTER, instance);
            scrollContent.add(BorderLayout.SOUTH, bottomPanel);
            scrollPane.getViewport().add(scrollContent);
            mainFrame.add(BorderLayout.CENTER, scrollPane);
        }
        else
        {
            mainFrame.add(BorderLayout.CENTER, instance);
            mainFrame.add(BorderLayout.SOUTH, bottomPanel);
        }

        statusField.setEditable(false);
        pingField.setEditable(false);
        mainFrame.setBackground(getBackgroundColor());
        mainFrame.addWindowListener(new MainWindowListener());
        // Applies the saved language and board set; the setBoardSet override also saves the
        // config.
        MainMenuBar.setLanguage(instance.getSettings().getLanguage());
        instance.setBoardSet(instance.getSettings().getThemeIndex());
        instance.getChatRoom().setActive(false);
        // Showing the frame is deferred to the event thread through CenterFrameTask.
        SwingUtilities.invokeLater(new CenterFrameTask(screenSize));
    }

    public static void main(String[] args)
    {
        System.out.println("Example Battalion     "
                               + getVersion() + " "
                               + "0422200801");

        // Installed before any component is built, so all later painting goes through it.
        RepaintManager.setCurrentManager(new NoBufferRepaintManager());

        for (int i = 0; i < args.length; i++)
        {
            // Only arguments starting with a dash are examined, and only -d is recognised; all
            // others are ignored.
            if (args[i].charAt(0) == '-')
            {
                switch (args[i].charAt(1))
                {
                case 'd':
                    dataDir = args[i].substring(2);

                    // strip off quotes
                    if ('"' == dataDir.charAt(0))
                    {
                        // When the value starts with a quote, the first and last characters are
                        // removed, so -d"data dir" gives data dir.
                        dataDir = dataDir.substring(1, dataDir.length() - 1);
                    }

                    break;

                default:
                    break;
                }
            }
        }

        createAndShowGui();
    }

    /**
     * Write errors are reported in the status bar instead of being thrown, so callers such as the
     * setter overrides keep running.
     */
    final void saveConfig()
    {
        try
        {
            ((ClientConfig) settings).writeConfig();
        }
        catch (IOException ex)
        {
            showStatus("Error saving config file.");
        }
    }

    @Override
    public void setBackgroundIndex(int n)
    {
        super.setBackgroundIndex(n);
        // This override and the similar ones below save right after the superclass applies the
        // change, so the file tracks each of those settings at once.
        saveConfig();
    }

    @Override
    public void applyGraveyardView(int i, boolean bool)
    {
        super.applyGraveyardView(i, bool);
        saveConfig();
    }

    @Override
    public void setBoardTheme(int n)
    {
        super.setBoardTheme(n);
        saveConfig();
    }

    @Override
    public void setBoardSet(int n)
    {
        super.setBoardSet(n);
        saveConfig();
    }

    @Override
    public void setProfanityFilterOn(boolean bool)
    {
        super.setProfanityFilterOn(bool);
        saveConfig();
    }

    @Override
    protected void setSoundsEnabled(boolean bool)
    {
        super.setSoundsEnabled(bool);
        saveConfig();
    }

    @Override
    public void setColorScheme(int n)
    {
        super.setColorScheme(n);
        saveConfig();
    }

    @Override
    public GameRoomPanel getChatRoom()
    {
        return super.getChatRoom();
    }

    @Override
    public void setMode(GamePhase mode)
    {
        super.setMode(mode);
    }

    @Override
    protected AudioClip loadAudioClip(String name)
    {
        String str = name;

        // Prefixes the sound directory unless the name already starts with it, so openprog.au
        // becomes the sound directory followed by openprog.au.
        if (!str.startsWith(MediaLoader.getSoundDirectory()))
        {
            str = MediaLoader.getSoundDirectory() + str;
        }

        return Applet.newAudioClip(classLoader.getResource(str));
    }

    final void playSound(String name)
    {
        AudioClip audioClip;

        // The lock covers both the lookup and the load, so two threads do not load the same clip
        // at once. A null load result is stored but looks absent, so the next call tries to load
        // it again.
        synchronized (audioClips)
        {
            audioClip = (AudioClip) audioClips.get(name);

            if (null == audioClip)
            {
                audioClip = loadAudioClip(name);
                audioClips.put(name, audioClip);
            }
        }

        if (null != audioClip)
        {
            audioClip.play();
        }
    }

    /**
     * Closes the session and the window, saves the settings and exits.
     */
    @Override
    public void refreshChat()
    {
        // The network session ends first. The 500 ms pause comes before saving, an interrupted
        // pause is ignored, and the exit follows even if saving fails, because saveConfig only
        // reports errors.
        closeSession();

        {
            mainFrame.setVisible(false);
            mainFrame.dispose();

            try
            {
                debugLog("Delay..");
                Thread.sleep(500);
            }
            catch (InterruptedException ex)
            {
            }

            saveConfig();
            System.exit(0);
        }
    }

    private void closeSession()
    {
        // Does nothing unless a connection was made, so closing while disconnected goes straight
        // on to exiting.
        if (connected && (null != instance))
        {
            if (null != instance.getChatRoom())
            {
                instance.getChatRoom().setActive(false);
                instance.getChatRoom().requestRefresh();
            }

            instance.sessionClosed = true;
            try
            {
                // Any exception from the controller shutdown is only printed, so the login dialog
                // is still disposed and terminate still runs.
                instance.getGameController().shutdown();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }


            if (instance.loginDialog != null)
            {
                instance.loginDialog.dispose();
            }

            // terminate(true) forces the quit, and through the override it also repaints on the
            // event thread.
            instance.terminate(true);
        }
    }
}
