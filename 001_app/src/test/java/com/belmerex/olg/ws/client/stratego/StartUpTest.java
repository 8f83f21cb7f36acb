package com.belmerex.olg.ws.client.stratego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import app.ui.MainMenuBar;
import app.ui.RenderQuality;
import app.ui.SettingsDialog;

import com.belmerex.util.Messages;

/**
 * The settings the client keeps in param.cfg, the server dialog's port check, and the language
 * bundles the Language menu switches between.
 */
public class StartUpTest
{
    @Test
    public void settingsSurviveARestart() throws Exception
    {
        File file = File.createTempFile("param", ".cfg");
        file.deleteOnExit();

        ClientConfig config = new ClientConfig();
        config.setConfigPath(file.getPath());
        config.setHost("games.example");
        config.setPort(2300);
        config.setUsername("alice");
        config.setPassword("secret1");
        config.setAutoConnect(true);
        config.setThemeIndex(1);
        config.setBoardTheme(2);
        config.setSoundVolume(2);
        config.setLanguage(4);
        config.setSoundsEnabled(false);
        config.setShowTimers(false);
        config.setRenderQuality(RenderQuality.HIGH_QUALITY);
        config.writeConfig();

        ClientConfig read = new ClientConfig(file.getPath());
        assertEquals("games.example", read.getHost());
        assertEquals(2300, read.getPort());
        assertEquals("alice", read.getUsername());
        assertEquals("secret1", read.getPassword());
        assertTrue(read.isAutoConnect());
        assertEquals(1, read.getThemeIndex());
        assertEquals(2, read.getBoardTheme());
        assertEquals(2, read.getSoundVolume());
        assertEquals(4, read.getLanguage());
        assertFalse(read.isSoundsEnabled());
        assertFalse(read.isShowTimers());
        assertEquals(RenderQuality.HIGH_QUALITY, read.getRenderQuality());
    }

    @Test
    public void serverDialogRefusesABadPort() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                SettingsDialog dialog = new SettingsDialog(null, false, 2223, "games.example");
                JTextField port = (JTextField) find(dialog, JTextField.class, 1);
                JButton ok = (JButton) find(dialog, JButton.class, 0);

                port.setText("70000");
                ok.doClick();
                assertEquals("", port.getText());
                assertEquals("Valid ports are 0 to 65534.", ((JLabel) find(dialog, JLabel.class, 5)).getText());

                port.setText("2300");
                ok.doClick();
                assertEquals(2300, dialog.getPort());
                assertFalse(dialog.isCancelled());
                dialog.dispose();
            }
        });
    }

    @Test
    public void languagesHaveTheBaseKeys() throws Exception
    {
        Properties base = load("webstratego.properties");
        for (String language : new String[] { "en", "de", "nl", "es", "fr", "sv", "ru" })
        {
            assertEquals(language, base.keySet(), load("webstratego_" + language + ".properties").keySet());
        }

        Messages.setBundle("webstratego");
        MainMenuBar.setLanguage(1);
        assertEquals("Beenden", Messages.getString("EXIT"));
        MainMenuBar.setLanguage(0);
        assertEquals("Exit", Messages.getString("EXIT"));
    }

    private static Properties load(String name) throws Exception
    {
        Properties properties = new Properties();
        InputStream in = StartUpTest.class.getClassLoader().getResourceAsStream(name);
        properties.load(in);
        in.close();
        return properties;
    }

    /** The n-th component of the given type, in the order the dialog holds them. */
    private static java.awt.Component find(java.awt.Container root, Class type, int n)
    {
        java.util.List found = new java.util.ArrayList();
        collect(root, type, found);
        return (java.awt.Component) found.get(n);
    }

    private static void collect(java.awt.Container root, Class type, java.util.List found)
    {
        for (java.awt.Component c : root.getComponents())
        {
            if (type.isInstance(c))
            {
                found.add(c);
            }
            if (c instanceof java.awt.Container)
            {
                collect((java.awt.Container) c, type, found);
            }
        }
    }
}
