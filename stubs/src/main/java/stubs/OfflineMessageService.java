// Stand-in for the offline message service (offlinemsgs.srv): keeps each player's messages in memory, lists, sends, deletes and marks them read.
package stubs;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the offline message service of the client (OfflineMessenger):
 * messages left for a player who is not online, kept per addressee. Every
 * request is a GET or a form POST of {@value #PATH} with the fields
 * action=&lt;action&gt;&amp;user=&lt;player&gt;&amp;passwd=&lt;password&gt;.
 * A name is signed in by the first request that uses it; a later request
 * with another password, or one without name or password, is refused with
 * 403. With simple=true the reply is plain text for the client, else an
 * HTML page for the browser. The actions:
 * <ul>
 * <li>inbox&amp;simple=true[&amp;del=true] (the client, POST: at login, and
 *     with del=true at the Close of its message dialog): the
 *     player's unread messages, oldest first, each a record of a line
 *     "&lt;id&gt; &lt;time&gt; &lt;length&gt; &lt;sender&gt;" (time in
 *     milliseconds since the epoch, length the byte count of the text in
 *     UTF-8; the sender is the rest of the line), then the text itself and a
 *     line break; nothing when there are none. With del=true the messages
 *     sent are marked read, so no later inbox request lists them.</li>
 * <li>inbox[&amp;replyto=&lt;id&gt;] (File &gt; Offline message and Reply open
 *     it in the browser): the page of all the player's messages, unread ones
 *     marked new, each with a Delete button, and a form that sends a message;
 *     with replyto its addressee is the sender of the player's message of that
 *     id.</li>
 * <li>send&amp;to=&lt;addressee&gt;&amp;text=&lt;text&gt;: leaves the text
 *     for the addressee, from the player; 400 without addressee or text.</li>
 * <li>delete&amp;id=&lt;id&gt; (the Delete of the client's message dialog,
 *     POST with simple=true): removes the player's message of that id; 404
 *     if the player has none.</li>
 * </ul>
 * Any other action is answered with 400.
 */
public class OfflineMessageService implements WebStandIn.Handler
{
    /** Path of the offline message service. */
    public static final String PATH = "/olg/offlinemsgs.srv";

    /**
     * One message left for a player.
     */
    private static class Message
    {
        final int id;
        final String sender;
        final long time;
        final String text;
        boolean read;

        Message(int id, String sender, long time, String text)
        {
            this.id = id;
            this.sender = sender;
            this.time = time;
            this.text = text;
        }
    }

    /** Password of each player name, as first used. */
    private final Map<String, String> passwords = new HashMap<String, String>();

    /** Messages of each addressee, oldest first. */
    private final Map<String, List<Message>> inboxes = new HashMap<String, List<Message>>();

    /** Id of the last message left. */
    private int lastId;

    /**
     * Answers one request of the client or of its browser.
     *
     * @param exchange the request and its response.
     * @exception IOException if an I/O error has occurred.
     */
    public synchronized void handle(HttpExchange exchange)
        throws IOException
    {
        Map<String, String> params = WebStandIn.query(exchange);

        if ("POST".equals(exchange.getRequestMethod()))
        {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }

        String action = params.get("action");
        String user = params.get("user");
        String passwd = params.get("passwd");
        boolean simple = "true".equals(params.get("simple"));

        if (user == null || user.isEmpty() || passwd == null || passwd.isEmpty()
            || !passwords.computeIfAbsent(user, n -> passwd).equals(passwd))
        {
            reply(exchange, 403, simple, user, passwd, "Wrong name or password", null);
            return;
        }

        List<Message> own = inboxes.computeIfAbsent(user, n -> new ArrayList<Message>());

        if ("inbox".equals(action) && simple)
        {
            boolean del = "true".equals(params.get("del"));
            StringBuilder records = new StringBuilder();

            for (Message message : own)
            {
                if (!message.read)
                {
                    records.append(message.id).append(' ').append(message.time).append(' ')
                        .append(message.text.getBytes(StandardCharsets.UTF_8).length).append(' ')
                        .append(message.sender).append('\n').append(message.text).append('\n');
                    message.read |= del;
                }
            }
            WebStandIn.send(exchange, 200, "text/plain; charset=UTF-8", records.toString().getBytes(StandardCharsets.UTF_8));
        }
        else if ("inbox".equals(action))
        {
            String to = "";
            String replyTo = params.get("replyto");

            for (Message message : own)
            {
                if (String.valueOf(message.id).equals(replyTo))
                {
                    to = message.sender;
                }
            }
            reply(exchange, 200, false, user, passwd, null, to);
        }
        else if ("send".equals(action))
        {
            String to = params.get("to") == null ? "" : params.get("to").trim();
            String text = params.get("text");

            if (to.isEmpty() || text == null || text.isEmpty())
            {
                reply(exchange, 400, simple, user, passwd, "Addressee and text are needed", to);
                return;
            }
            inboxes.computeIfAbsent(to, n -> new ArrayList<Message>())
                .add(new Message(++lastId, user, System.currentTimeMillis(), text));
            reply(exchange, 200, simple, user, passwd, "Message left for " + to, "");
        }
        else if ("delete".equals(action))
        {
            String id = params.get("id");

            for (Iterator<Message> iter = own.iterator(); iter.hasNext();)
            {
                if (String.valueOf(iter.next().id).equals(id))
                {
                    iter.remove();
                    reply(exchange, 200, simple, user, passwd, "Message deleted", "");
                    return;
                }
            }
            reply(exchange, 404, simple, user, passwd, "No such message", "");
        }
        else
        {
            reply(exchange, 400, simple, user, passwd, "Unknown action", "");
        }
    }

    /**
     * Adds the fields of a form body to the parameters.
     *
     * @param form the form, as name=value pairs joined by &amp;.
     * @param params the parameters by name.
     */
    private static void parse(String form, Map<String, String> params)
    {
        for (String pair : form.split("&"))
        {
            int eq = pair.indexOf('=');

            if (eq > 0)
            {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Sends the outcome of a request: as plain text for the client, else as
     * the inbox page of the player, headed by the outcome.
     *
     * @param exchange the request and its response.
     * @param code the HTTP status.
     * @param simple whether the reply is plain text.
     * @param user the player.
     * @param passwd the player's password.
     * @param note the outcome, or null for none.
     * @param to the addressee the send form starts with, or null for no page.
     * @exception IOException if an I/O error has occurred.
     */
    private void reply(HttpExchange exchange, int code, boolean simple, String user, String passwd,
        String note, String to)
        throws IOException
    {
        if (simple)
        {
            WebStandIn.send(exchange, code, "text/plain; charset=UTF-8", (note + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }

        StringBuilder page = new StringBuilder("<html><head><title>Offline messages</title></head><body>\n");

        if (note != null)
        {
            page.append("<p><b>").append(escape(note)).append("</b></p>\n");
        }
        if (to != null)
        {
            String credentials = "<input type=\"hidden\" name=\"user\" value=\"" + escape(user) + "\">"
                + "<input type=\"hidden\" name=\"passwd\" value=\"" + escape(passwd) + "\">";

            page.append("<h2>Offline messages of ").append(escape(user)).append("</h2>\n<table border=\"1\">\n");
            page.append("<tr><th></th><th>From</th><th>Date/Time</th><th>Message</th><th></th></tr>\n");
            for (Message message : inboxes.get(user))
            {
                page.append("<tr><td>").append(message.read ? "" : "new").append("</td><td>")
                    .append(escape(message.sender)).append("</td><td>").append(new Date(message.time))
                    .append("</td><td><pre>").append(escape(message.text)).append("</pre></td><td>")
                    .append("<form method=\"post\" action=\"offlinemsgs.srv\">")
                    .append("<input type=\"hidden\" name=\"action\" value=\"delete\">")
                    .append("<input type=\"hidden\" name=\"id\" value=\"").append(message.id).append("\">")
                    .append(credentials).append("<input type=\"submit\" value=\"Delete\"></form></td></tr>\n");
            }
            page.append("</table>\n<h2>Send a message</h2>\n<form method=\"post\" action=\"offlinemsgs.srv\">")
                .append("<input type=\"hidden\" name=\"action\" value=\"send\">").append(credentials)
                .append("<p>To: <input type=\"text\" name=\"to\" value=\"").append(escape(to)).append("\"></p>")
                .append("<p><textarea name=\"text\" rows=\"6\" cols=\"60\"></textarea></p>")
                .append("<p><input type=\"submit\" value=\"Send\"></p></form>\n");
        }
        page.append("</body></html>\n");
        WebStandIn.send(exchange, code, "text/html; charset=UTF-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Escapes text for an HTML page.
     *
     * @param text the text.
     * @return the text with &amp;, &lt;, &gt; and &quot; escaped.
     */
    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
