/*
 * Stores the client settings, using inherited accessors, as a gzip-compressed text file with one
 * value per line. readFile and writeFile use the same fixed line order, so a field added to one
 * must be added at the same position in the other. readConfig and writeConfig do nothing until a
 * path is set, either by the path constructor or by setConfigPath. Lines missing from the end of a
 * file keep the values left by reset(), so shorter files still load.
 */
package com.belmerex.olg.ws.client.stratego;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.ui.SetupText;
import app.ui.RenderQuality;
import app.ui.UserSession;

/**
 * Settings kept in a gzip-compressed file, one value per line.
 */
public class ClientConfig extends UserSession
{
    /**
     * While this is null, readConfig and writeConfig are no-ops.
     */
    private String configPath;

    /**
     * Leaves the path null, so the caller must call setConfigPath before writeConfig has any
     * effect.
     */
    public ClientConfig()
    {
        super();
    }

    /**
     * Creates a new ClientConfig object and reads the given file.
     *
     * @param configPath path of the configuration file
     *
     * @throws IOException if the file cannot be read
     */
    public ClientConfig(String configPath) throws IOException
    {
        this.configPath = configPath;
        // A missing or unreadable file makes this constructor throw. loadConfig in WebStratego
        // catches that and builds defaults instead.
        readConfig();
    }

    public void setConfigPath(String path)
    {
        configPath = path;
    }

    public void readConfig() throws IOException
    {
        if (configPath != null)
        {
            readFile(configPath);
        }
    }

    public void writeConfig() throws IOException
    {
        if (configPath != null)
        {
            writeFile(configPath);
        }
    }

    /**
     * The first six lines must all be present: the unused line, auto-connect, username, password,
     * host and port. Each later line is optional and is read only while lines remain.
     */
    void readFile(String path) throws IOException
    {
        // Clears earlier values so that settings absent from a short file do not carry over from a
        // previous read.
        reset();

        FileInputStream   fis  = new FileInputStream(path);
        GZIPInputStream   gis  = new GZIPInputStream(fis);
        BufferedReader    bis  = new BufferedReader(new InputStreamReader(gis));

        try
        {
            // the first line is not used
            String dummy = bis.readLine();
            // Any text equal to AUTO, ignoring case, turns auto-connect on. writeFile stores a
            // single space otherwise.
            setAutoConnect(bis.readLine().equalsIgnoreCase("AUTO"));
            setUsername(bis.readLine());
            setPassword(bis.readLine());
            setHost(bis.readLine());
            // Integer.parseInt throws NumberFormatException on a non-number. The catch below then
            // ends reading at that point, keeping everything set so far.
            setPort(Integer.parseInt(bis.readLine()));

            if ((dummy = bis.readLine()) != null)
            {
                int n = Math.max(0, Integer.parseInt(dummy));
                setThemeIndex(n);
            }

            if ((dummy = bis.readLine()) != null)
            {
                int n = Math.max(0, Integer.parseInt(dummy));
                setBoardTheme(n);
            }

            if ((dummy = bis.readLine()) != null)
            {
                int n = Math.max(0, Integer.parseInt(dummy));
                setLanguage(n);
            }

            if ((dummy = bis.readLine()) != null)
            {
                int n = Math.max(0, Integer.parseInt(dummy));
                // Booleans are stored as integers, and any value above 0 means true.
                setSoundsEnabled(n > 0);
            }

            if ((dummy = bis.readLine()) != null)
            {
                int n = Math.max(0, Integer.parseInt(dummy));
                setBreakTime(n);
            }

            if ((dummy = bis.readLine()) != null)
            {
                // Unlike the other numbers, the turn timer has -1 as its floor. A stored -5
                // becomes -1 here, while -5 for the break time becomes 0.
                int n = Math.max(-1, Integer.parseInt(dummy));
                setTurnTimer(n);
            }

            if ((dummy = bis.readLine()) != null)
            {
                int n = Math.max(0, Integer.parseInt(dummy));
                setProfanityFilterOn(n > 0);
            }

            if ((dummy = bis.readLine()) != null)
            {
                int n = Math.max(0, Integer.parseInt(dummy));
                setGraveyardView(n);
            }

            if ((dummy = bis.readLine()) != null)
            {
                int n = Math.max(0, Integer.parseInt(dummy));
                setProfanityFilter(n > 0);
            }

            if ((dummy = bis.readLine()) != null)
            {
                int n = Math.max(0, Integer.parseInt(dummy));
                setChatEnabled(n > 0);
            }

            if ((dummy = bis.readLine()) != null)
            {
                int n = Math.max(0, Integer.parseInt(dummy));
                setFullScreen(n > 0);
            }

            if ((dummy = bis.readLine()) != null)
            {
                int n = Math.max(0, Integer.parseInt(dummy));
                setScalingMode(n);
            }

            if ((dummy = bis.readLine()) != null)
            {
                // This value is not clamped. It is the ordinal written by writeFile and is used
                // directly as an array index.
                int n = Integer.parseInt(dummy);
                setRenderQuality(RenderQuality.getAll()[n]);
            }

            if ((dummy = bis.readLine()) != null)
            {
                final StringTokenizer tok = new StringTokenizer(dummy);

                // The line holds mode, basic flags and extended flags separated by whitespace, for
                // example 2 5 9. A line with any other number of tokens is skipped.
                if (3 == tok.countTokens())
                {
                    byte mode          = Byte.parseByte(tok.nextToken());
                    int  basicFlags    = Integer.parseInt(tok.nextToken());
                    int  extendedFlags = Integer.parseInt(tok.nextToken());

                    final SetupText setupText = getSetupText();

                    if (null == setupText)
                    {
                        new SetupText(mode, basicFlags, extendedFlags);
                    }
                    else
                    {
                        setupText.setMode(mode);
                        setupText.setBasicFlags(basicFlags);
                        setupText.setExtendedFlags(extendedFlags);
                    }
                }
            }

            if ((dummy = bis.readLine()) != null)
            {
                int n = Math.max(0, Integer.parseInt(dummy));
                setTextScale(n);
            }
        }
        catch (NumberFormatException e)
        {

        }
        finally
        {
            bis.close();
        }
    }

    /**
     * Writes lines in exactly the order readFile expects, starting with an empty line that
     * readFile skips.
     */
    void writeFile(String path) throws IOException
    {
        FileOutputStream fos = new FileOutputStream(path);
        // The file holds the password: only its owner may read it.
        new File(path).setReadable(false, false);
        // The two calls first remove read permission for everyone, then grant it back to the owner
        // alone.
        new File(path).setReadable(true, true);
        GZIPOutputStream gos = new GZIPOutputStream(fos);
        PrintWriter      bos = new PrintWriter(gos);

        bos.println("");
        bos.println(isAutoConnect() ? "AUTO" : " ");
        // Null strings are written as empty lines so that the line count and positions stay fixed.
        bos.println(null != getUsername() ? getUsername() : ""); // username
        bos.println(null != getPassword() ? getPassword() : ""); // password
        bos.println(null != getHost() ? getHost() : ""); // host
        bos.println(getPort());
        bos.println(getThemeIndex());
        bos.println(getBoardTheme());
        bos.println(getLanguage());
        bos.println(isSoundsEnabled() ? 1 : 0);
        bos.println(getBreakTime());
        bos.println(getTurnTimer());
        bos.println(isProfanityFilterOn() ? 1 : 0);
        bos.println(getGraveyardView());
        bos.println(isProfanityFilter() ? 1 : 0);
        bos.println(isChatEnabled() ? 1 : 0);
        bos.println(isFullScreen() ? 1 : 0);
        bos.println(getScalingMode());
        bos.println(getRenderQuality().ordinal());
        {
            final SetupText setupText = getSetupText();
            // Written as three space-separated numbers, the format the tokenizer in readFile
            // expects.
            bos.println(setupText.getMode() + " " + setupText.getBasicFlags() + " " +
                        setupText.getExtendedFlags());
        }
        bos.println(getTextScale());
        bos.close();
        // PrintWriter does not throw on write errors, so checking checkError after close is what
        // turns a failed write or flush into an IOException.
        if (bos.checkError())
        {
            throw new IOException("Cannot write " + path);
        }
    }
}
