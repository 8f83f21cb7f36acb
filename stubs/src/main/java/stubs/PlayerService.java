// Stand-in for the player service (player.srv): keeps each player's named setups and F-key chat texts in memory.
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the player service that the setup editor of the client
 * (SetupManager) keeps its named setups on, and that the lobby asks for the
 * player's F1 to F12 chat texts (KeyRequestThread: GET
 * {@value #PATH}?action=FKEY&amp;name=&lt;player&gt;, answered with the
 * player's texts in lines "key\text", none for a player who has set none).
 * Every other request is a GET of
 * {@value #PATH}?action=&lt;action&gt;&amp;name=&lt;player&gt;&amp;passwd=&lt;password&gt;
 * and the client reads only the status: 200 is success, anything from 400
 * up a failure. A name is signed in by the first request that uses it; a
 * later request with another password, or one without name or password, is
 * refused with 403. Registration is a paid membership: every player counts
 * as not registered, and the setup actions are refused with 403, unless
 * test code has marked the name with {@link #setRegistered}. The actions:
 * <ul>
 * <li>SETFKEY &amp;key=&lt;1..12&gt;&amp;text=&lt;text&gt; (no registration
 *     needed): sets the player's text of that F-key; 400 for another key, or
 *     a text that is empty or holds a backslash, tab or line break.</li>
 * <li>GETALLSETUPS (&amp;jvm=&amp;vendor= are ignored): the player's setups,
 *     one a line, in the form "name,type rank row column ..." that
 *     GameSetup.parse reads; no lines when there are none.</li>
 * <li>SAVESETUP &amp;setupdata=&lt;setup&gt;[&amp;setupreplace=&lt;old name&gt;]:
 *     stores the setup under the name it carries, in place of the setup
 *     named by setupreplace when given; 400 if the setup is not in that
 *     form.</li>
 * <li>DELETESETUP &amp;setup=&lt;name&gt;: removes the named setup; 404 if
 *     the player has none by that name.</li>
 * </ul>
 * Any other action is answered with 400.
 */
public class PlayerService implements WebStandIn.Handler
{
    /** Path of the player service. */
    public static final String PATH = "/olg/webstratego/player.srv";

    /** Password of each player name, as first used. */
    private final Map<String, String> passwords = new HashMap<String, String>();

    /** Names that count as registered; only tests mark them. */
    private final Set<String> registered = new HashSet<String>();

    /** F-key texts of each player name, by key. */
    private final Map<String, Map<Integer, String>> keyTexts = new HashMap<String, Map<Integer, String>>();

    /** Setups of each player name, by setup name, in the order stored. */
    private final Map<String, Map<String, String>> setups = new HashMap<String, Map<String, String>>();

    /**
     * Makes a name count as registered, so that its setup actions are
     * answered; for tests only.
     *
     * @param name the player name.
     */
    public synchronized void setRegistered(String name)
    {
        registered.add(name);
    }

    /**
     * Answers one request of the setup editor or the lobby.
     *
     * @param exchange the request and its response.
     * @exception IOException if an I/O error has occurred.
     */
    public synchronized void handle(HttpExchange exchange)
        throws IOException
    {
        Map<String, String> params = WebStandIn.query(exchange);
        String action = params.get("action");
        String name = params.get("name");
        String passwd = params.get("passwd");

        if ("FKEY".equals(action))
        {
            StringBuilder lines = new StringBuilder();

            for (Map.Entry<Integer, String> text : keyTexts.getOrDefault(name, new TreeMap<Integer, String>()).entrySet())
            {
                lines.append(text.getKey()).append('\\').append(text.getValue()).append('\n');
            }
            reply(exchange, 200, lines.toString());
            return;
        }
        if (name == null || name.isEmpty() || passwd == null || passwd.isEmpty()
            || !passwords.computeIfAbsent(name, n -> passwd).equals(passwd))
        {
            reply(exchange, 403, "Wrong name or password\n");
            return;
        }

        if ("SETFKEY".equals(action))
        {
            setKeyText(exchange, name, params.get("key"), params.get("text"));
            return;
        }
        if (!registered.contains(name))
        {
            reply(exchange, 403, "Not a registered player\n");
            return;
        }

        Map<String, String> own = setups.computeIfAbsent(name, n -> new LinkedHashMap<String, String>());

        if ("GETALLSETUPS".equals(action))
        {
            StringBuilder lines = new StringBuilder();

            for (String setup : own.values())
            {
                lines.append(setup).append('\n');
            }
            reply(exchange, 200, lines.toString());
        }
        else if ("SAVESETUP".equals(action))
        {
            String setup = params.get("setupdata");
            String setupName = nameOf(setup);

            if (setupName == null)
            {
                reply(exchange, 400, "Invalid setup\n");
                return;
            }

            String replaced = params.get("setupreplace");

            if (replaced != null)
            {
                own.remove(replaced);
            }
            own.put(setupName, setup.trim());
            reply(exchange, 200, "OK\n");
        }
        else if ("DELETESETUP".equals(action))
        {
            String setup = params.get("setup");

            if (setup == null || own.remove(setup) == null)
            {
                reply(exchange, 404, "No such setup\n");
                return;
            }
            reply(exchange, 200, "OK\n");
        }
        else
        {
            reply(exchange, 400, "Unknown action\n");
        }
    }

    /**
     * Sets a player's text of one F-key, as KeyTextTable reads it back: key
     * 1 to 12, and a text with no backslash, tab or line break.
     *
     * @param exchange the request and its response.
     * @param name the player name.
     * @param key the key number, or null.
     * @param text the text, or null.
     * @exception IOException if an I/O error has occurred.
     */
    private void setKeyText(HttpExchange exchange, String name, String key, String text)
        throws IOException
    {
        int number;

        try
        {
            number = Integer.parseInt(key);
        }
        catch (NumberFormatException e)
        {
            number = 0;
        }
        if (number < 1 || number > 12 || text == null || text.isEmpty() || text.matches("(?s).*[\\\\\t\r\n].*"))
        {
            reply(exchange, 400, "Invalid key or text\n");
            return;
        }
        keyTexts.computeIfAbsent(name, n -> new TreeMap<Integer, String>()).put(number, text);
        reply(exchange, 200, "OK\n");
    }

    /**
     * Reads the name of a setup in the form "name,type rank row column ...":
     * a name before the first comma, then a game type and any number of
     * rank, row and column triples, all whole numbers.
     *
     * @param setup the setup, or null.
     * @return the name, or null if the setup is not in that form.
     */
    private static String nameOf(String setup)
    {
        int comma = setup == null ? -1 : setup.indexOf(',');

        if (comma <= 0)
        {
            return null;
        }

        String[] numbers = setup.substring(comma + 1).trim().split("\\s+");

        if (numbers.length % 3 != 1)
        {
            return null;
        }
        for (String number : numbers)
        {
            try
            {
                Byte.parseByte(number);
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }
        return setup.substring(0, comma);
    }

    /**
     * Sends a plain-text reply.
     *
     * @param exchange the request and its response.
     * @param code the HTTP status.
     * @param text the content.
     * @exception IOException if an I/O error has occurred.
     */
    private static void reply(HttpExchange exchange, int code, String text)
        throws IOException
    {
        WebStandIn.send(exchange, code, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }
}
