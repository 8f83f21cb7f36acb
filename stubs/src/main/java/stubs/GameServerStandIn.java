// Stand-in for the game server: logins, lobby, chat and games over one TCP connection a client, all from what the clients send.
package stubs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the game server of the client: one TCP connection a client,
 * one line a message (UTF-8), each its code character, then a blank and the
 * payload, in the forms the client's GameController, ConnectionBase,
 * ServerCommands, ClientHost and ServerMessageHandler document. All it sends
 * comes from what the clients sent; nothing is kept after it stops.
 * <ul>
 * <li>Login (l 0 name password applet version): a name is signed in by the
 *     first login that uses it; a name already online, or another password,
 *     gets E. Every login is answered as a guest, A yearly monthly, with the
 *     prices of the paid membership that the registration prompt shows
 *     ({@link #setPrices}, --prices), unless test code sets
 *     {@link #setRegistered}; a sign-up (l 1 ...) gets w. Then come the page
 *     list p, the newcomer's P line to the others that have asked for the
 *     players, and on request (P, g) every player online and every game. X
 *     tells the others when a player leaves.</li>
 * <li>Chat: x goes to everyone as c 0 sender: text, p to the addressee as
 *     c 1 sender: text, G to the game's players and watchers as
 *     c g sender: text. # is answered with *, b user gives the user
 *     i sender.</li>
 * <li>Moderators (the names given on the command line; P lines show them with
 *     role 2): k user (Taze) ends the user's session with ), m user 1|0
 *     (Muzzle) stops or allows the user's chat, I user 1|0 (Block Play) stops
 *     or allows creating and joining games.</li>
 * <li>Games, named after their creator: N creates one (G to everyone), j
 *     joins it with the password check, U leaves it; a refused N or j gets f.
 *     With two players the setup starts (S); each finished setup (s) goes to
 *     the other player; with both in, each player gets the game at its seat
 *     (&amp;) and seat 0 the turn. Moves, attacks, bomb hits, purchases and
 *     rescues (M K J B !) go to players and watchers, and the turn passes (in
 *     games with rescues on E, or on what ends the turn at once); the turn
 *     timer takes a late player's turn (T 0). Draw and break offers and their
 *     answers are forwarded (3 4 5 6 7), an accepted break runs for
 *     {@value #BREAK_MINUTES} minutes, or what {@link #setBreakSeconds} sets
 *     (H, then C). Resign (r), abandon (A),
 *     a taken flag (F) or leaving a game in play lose it (D, W), an accepted
 *     draw draws it (W 2); then F goes to everyone and f to the players.
 *     W game starts watching: $ and the game state ^ built from the setups
 *     and the moves so far.</li>
 * <li>Stored setups, kept by player name: S old,setup stores a setup under
 *     its name (replacing old), o name answers L setup, e answers
 *     h name,name,....</li>
 * </ul>
 *
 * Usage: java -cp stubs.jar stubs.GameServerStandIn [&lt;port&gt;]
 *        [--prices &lt;yearly&gt; &lt;monthly&gt;] [&lt;moderator&gt; ...]
 */
public class GameServerStandIn
{
    /** Port listened on when none is given. */
    public static final int DEFAULT_PORT = 2223;

    /** Length of a break, in minutes. */
    public static final int BREAK_MINUTES = 5;

    /** Seconds a turn may run past the turn timer before the turn is taken. */
    private static final int GRACE_SECONDS = 2;

    /** The page list, with addresses on the web stand-in. */
    private static final String PAGES = "p REGISTRATION_PAGE http://www.gamesite.example/olg/register.html"
        + " PROFILE_PAGE http://www.gamesite.example/olg/profile.html?name="
        + " FEEDBACK_PAGE http://www.gamesite.example/olg/feedback.html?name="
        + " RANKINGS_PAGE http://www.gamesite.example/olg/rankings.html"
        + " RECENTRESULTS_PAGE http://www.gamesite.example/olg/results.html"
        + " GAMEROOMINSTR_PAGE http://www.gamesite.example/olg/gameroom.html"
        + " CHATROOMINSTR_PAGE http://www.gamesite.example/olg/chatroom.html"
        + " MESSAGEBOARD_PAGE http://www.gamesite.example/olg/messageboard.html"
        + " ALIASSNIFF_PAGE http://www.gamesite.example/olg/aliassniff.html?name=";

    /** Game flag of games with rescues, where E ends a turn. */
    private static final int RESCUE = 8192;

    /**
     * One game: its options, its two seats, its watchers and its board.
     */
    private static class Game
    {
        final String name;
        final String layout;
        final int mode;
        final int turnTimer;
        final int flags;
        final int extendedFlags;
        final String password;
        final Connection[] players = new Connection[2];
        final List<Connection> watchers = new ArrayList<Connection>();
        /** Flag icon of each seat's finished setup. */
        final int[] icons = { -1, -1 };
        /**
         * Pieces of each seat by piece index, null until its setup is in:
         * rank, row, column, options (1 moved, 2 revealed), alive (1|0).
         */
        final List<List<int[]>> pieces = new ArrayList<List<int[]>>();
        boolean started;
        int turn;
        long turnStart;
        int moves;
        int drawOffer = -1;
        int breakRequest = -1;
        TimerTask timeout;
        TimerTask breakEnd;

        Game(String name, String layout, int mode, int turnTimer, int flags, int extendedFlags, String password)
        {
            this.name = name;
            this.layout = layout;
            this.mode = mode;
            this.turnTimer = turnTimer;
            this.flags = flags;
            this.extendedFlags = extendedFlags;
            this.password = password;
            pieces.add(null);
            pieces.add(null);
        }

        int playerCount()
        {
            return players[1] == null ? 1 : 2;
        }

        /**
         * Finds the living piece of a seat on a cell.
         *
         * @param seat the seat.
         * @param row the row.
         * @param column the column.
         * @return the piece, or null if the seat has none there.
         */
        int[] pieceAt(int seat, int row, int column)
        {
            if (seat >= 0 && seat < 2 && pieces.get(seat) != null)
            {
                for (int[] piece : pieces.get(seat))
                {
                    if (piece[4] == 1 && piece[1] == row && piece[2] == column)
                    {
                        return piece;
                    }
                }
            }
            return null;
        }
    }

    /**
     * One client's connection, and what the server knows of its player.
     */
    private class Connection implements Runnable
    {
        final Socket socket;
        final Writer out;
        String name;
        String version;
        boolean registered;
        boolean moderator;
        boolean muzzled;
        boolean blocked;
        /** Whether the client has asked for the players (P), so that it is told of newcomers. */
        boolean listed;
        Game game;
        int seat;
        Game watched;

        Connection(Socket socket)
            throws IOException
        {
            this.socket = socket;
            this.out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        }

        /**
         * Sends one line; a connection that fails is left to its reader to end.
         *
         * @param line the line, without its line end.
         */
        void send(String line)
        {
            try
            {
                out.write(line);
                out.write('\n');
                out.flush();
            }
            catch (IOException e)
            {
            }
        }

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

        /** Reads the client's lines until its connection ends. */
        public void run()
        {
            try
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;

                while ((line = in.readLine()) != null)
                {
                    if (line.length() > 0)
                    {
                        try
                        {
                            handle(this, line.charAt(0), line.length() > 2 ? line.substring(2) : "");
                        }
                        catch (RuntimeException e)
                        {
                            System.out.println("Bad line from " + name + ": " + line + " (" + e + ")");
                        }
                    }
                }
            }
            catch (IOException e)
            {
            }
            close();
            disconnected(this);
        }
    }

    private final ServerSocket server;
    private final Set<String> moderators;
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Connection> online = new LinkedHashMap<String, Connection>();
    private final Map<String, Game> games = new LinkedHashMap<String, Game>();
    private final List<Connection> connections = new ArrayList<Connection>();
    private final Timer timer = new Timer("Game server stand-in timer", true);
    private final Map<String, Map<String, String>> setups = new HashMap<String, Map<String, String>>();
    private boolean registered;
    private int breakSeconds = BREAK_MINUTES * 60;
    private String yearlyPrice = "20.00";
    private String monthlyPrice = "2.00";

    /**
     * Creates the stand-in on the given port (0 takes a free one).
     *
     * @param port the port to listen on.
     * @param moderators the names that may taze, muzzle and block play.
     * @exception IOException if the port can't be opened.
     */
    public GameServerStandIn(int port, String... moderators)
        throws IOException
    {
        this.server = new ServerSocket(port);
        this.moderators = new HashSet<String>(Arrays.asList(moderators));
    }

    /** Starts taking connections. */
    public void start()
    {
        new Thread(this::accept, "Game server stand-in").start();
    }

    /** Stops taking connections and ends every session. */
    public synchronized void stop()
    {
        try
        {
            server.close();
        }
        catch (IOException e)
        {
        }
        for (Connection connection : connections)
        {
            connection.close();
        }
        timer.cancel();
    }

    /**
     * Retrieves the port the stand-in listens on.
     *
     * @return the port.
     */
    public int getPort()
    {
        return server.getLocalPort();
    }

    /**
     * Makes later logins registered (a) instead of guests; for tests only.
     *
     * @param registered whether logins are answered as registered.
     */
    public synchronized void setRegistered(boolean registered)
    {
        this.registered = registered;
    }

    /**
     * Sets the length of a break; the players are told it in whole minutes,
     * rounded up. For tests.
     *
     * @param seconds the length of a break, in seconds.
     */
    public synchronized void setBreakSeconds(int seconds)
    {
        this.breakSeconds = seconds;
    }

    /**
     * Sets the membership prices that guest logins are told (A yearly monthly).
     *
     * @param yearly the yearly price, in US dollars.
     * @param monthly the monthly price, in US dollars.
     */
    public synchronized void setPrices(String yearly, String monthly)
    {
        this.yearlyPrice = yearly;
        this.monthlyPrice = monthly;
    }

    private void accept()
    {
        try
        {
            while (true)
            {
                Connection connection = new Connection(server.accept());

                synchronized (this)
                {
                    connections.add(connection);
                }
                new Thread(connection, "Game server stand-in client").start();
            }
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Handles one line of a client.
     *
     * @param from the client.
     * @param code the code character.
     * @param payload the rest of the line after the blank.
     */
    private synchronized void handle(Connection from, char code, String payload)
    {
        if (code == '#')
        {
            from.send("*");
            return;
        }
        System.out.println((from.name == null ? "?" : from.name) + ": " + (code == 'l' ? "l (login)" : code + " " + payload));
        if (from.name == null)
        {
            if (code == 'l')
            {
                login(from, payload.split(" "));
            }
        }
        else
        {
            switch (code)
            {
            case 'P':
                from.listed = true;
                for (Connection player : online.values())
                {
                    from.send(playerLine(player));
                }
                break;
            case 'g':
                for (Game game : games.values())
                {
                    from.send("G " + entry(game));
                    if (game.playerCount() == 2)
                    {
                        from.send("[ " + game.name + " 1");
                    }
                }
                break;
            case 'Q':
                from.close();
                break;
            case 'x':
                if (mayChat(from))
                {
                    sendAll("c 0 " + from.name + ": " + payload);
                }
                break;
            case 'p':
                privateLine(from, payload);
                break;
            case 'b':
                if (online.containsKey(payload))
                {
                    online.get(payload).send("i " + from.name);
                }
                break;
            case 'k':
            case 'm':
            case 'I':
                moderate(from, code, payload.split(" "));
                break;
            case 'N':
                create(from, payload.split(" ", 7));
                break;
            case 'j':
                join(from, payload.split(" ", 2));
                break;
            case 'U':
                leave(from, true);
                break;
            case 'W':
                watch(from, payload.split(" ", 2));
                break;
            case 'w':
                unwatch(from);
                break;
            case 'i':
                info(from, games.get(payload));
                break;
            case 'e':
                from.send("h " + String.join(",", setupsOf(from).keySet()));
                break;
            case 'S':
                storeSetup(from, payload);
                break;
            case 'o':
                if (setupsOf(from).containsKey(payload))
                {
                    from.send("L " + setupsOf(from).get(payload));
                }
                break;
            case 'G':
                if ((from.game != null || from.watched != null) && mayChat(from))
                {
                    sendGame(from.game != null ? from.game : from.watched, "c g " + from.name + ": " + payload);
                }
                break;
            default:
                if (from.game != null)
                {
                    play(from, from.game, code, payload);
                }
                break;
            }
        }
    }

    /**
     * Logs a client in, or answers its sign-up.
     *
     * @param from the client.
     * @param fields new player (1|0), name, password (e-mail for a sign-up), applet (1|0), version.
     */
    private void login(Connection from, String[] fields)
    {
        String name = fields[1];
        String password = fields[2];

        if ("1".equals(fields[0]))
        {
            from.send("w");
        }
        else if (online.containsKey(name))
        {
            from.send("E " + name + " is already logged in.");
        }
        else if (!passwords.computeIfAbsent(name, n -> password).equals(password))
        {
            from.send("E Wrong password for " + name + ".");
        }
        else
        {
            from.name = name;
            from.version = fields[4];
            from.registered = registered;
            from.moderator = moderators.contains(name);
            online.put(name, from);
            from.send(registered ? "a" : "A " + yearlyPrice + " " + monthlyPrice);
            from.send(PAGES);
            for (Connection player : online.values())
            {
                if (player != from && player.listed)
                {
                    player.send(playerLine(from));
                }
            }
        }
    }

    /**
     * Ends what a client was part of when its connection ends.
     *
     * @param from the client.
     */
    private synchronized void disconnected(Connection from)
    {
        connections.remove(from);
        if (from.name != null && online.get(from.name) == from)
        {
            leave(from, false);
            unwatch(from);
            online.remove(from.name);
            sendAll("X " + from.name);
        }
    }

    /**
     * Builds the P line of a player: name, country (unknown, --), role (2 for
     * moderators), registered, state, rating, five empty rankings, admin, the
     * client version, the address.
     *
     * @param player the player.
     * @return the line.
     */
    private static String playerLine(Connection player)
    {
        return "P " + player.name + " -- " + (player.moderator ? 2 : 0) + " " + (player.registered ? 1 : 0)
            + " 0 0 -1 -1 -1 -1 -1 -1 -1 -1 -1 -1 " + (player.moderator ? 1 : 0) + " " + player.version + " "
            + player.socket.getInetAddress().getHostAddress() + " 0 0";
    }

    private void sendAll(String line)
    {
        for (Connection player : online.values())
        {
            player.send(line);
        }
    }

    /**
     * Sends a line to the players and the watchers of a game.
     *
     * @param game the game.
     * @param line the line.
     */
    private static void sendGame(Game game, String line)
    {
        for (Connection player : game.players)
        {
            if (player != null)
            {
                player.send(line);
            }
        }
        for (Connection watcher : game.watchers)
        {
            watcher.send(line);
        }
    }

    private boolean mayChat(Connection from)
    {
        if (from.muzzled)
        {
            from.send("q You are muzzled.");
        }
        return !from.muzzled;
    }

    /**
     * Passes a private line on to its addressee.
     *
     * @param from the sender.
     * @param payload the addressee, a blank, the text.
     */
    private void privateLine(Connection from, String payload)
    {
        int blank = payload.indexOf(' ');
        Connection to = online.get(payload.substring(0, blank));

        if (to == null)
        {
            from.send("q " + payload.substring(0, blank) + " is not online.");
        }
        else if (mayChat(from))
        {
            to.send("c 1 " + from.name + ": " + payload.substring(blank + 1));
        }
    }

    /**
     * Carries out a moderator's Taze (k user), Muzzle (m user 1|0) or Block Play (I user 1|0).
     *
     * @param from the moderator.
     * @param code k, m or I.
     * @param fields the user, then 1 or 0.
     */
    private void moderate(Connection from, char code, String[] fields)
    {
        Connection target = online.get(fields[0]);

        if (!from.moderator)
        {
            from.send("q Only moderators may do that.");
        }
        else if (target == null)
        {
            from.send("q " + fields[0] + " is not online.");
        }
        else if (code == 'k')
        {
            target.send(") You have been removed from the system by " + from.name + ".");
            target.close();
        }
        else if (code == 'm')
        {
            target.muzzled = "1".equals(fields[1]);
            target.send("z " + from.name + (target.muzzled ? " has muzzled you." : " has unmuzzled you."));
            from.send("r " + target.name + (target.muzzled ? " is muzzled." : " is unmuzzled."));
        }
        else
        {
            target.blocked = "1".equals(fields[1]);
            target.send("z " + from.name + (target.blocked ? " has blocked you from play." : " has unblocked you."));
            from.send("r " + target.name + (target.blocked ? " is blocked from play." : " may play again."));
        }
    }

    /**
     * The entry of a game in the game list: its name and how many seats are taken.
     *
     * @param game the game.
     * @return the entry, as "bob (1/2)".
     */
    private static String entry(Game game)
    {
        return game.name + " (" + game.playerCount() + "/2)";
    }

    private static void info(Connection from, Game game)
    {
        if (game != null)
        {
            from.send("g 0 " + game.name + " " + game.mode + " " + game.flags + " " + game.turnTimer + " " + game.playerCount());
        }
    }

    /**
     * The stored setups of a player, by name, in the order they were stored.
     *
     * @param from the player.
     * @return the setups.
     */
    private Map<String, String> setupsOf(Connection from)
    {
        return setups.computeIfAbsent(from.name, n -> new LinkedHashMap<String, String>());
    }

    /**
     * Stores a setup under its name, in the place of the old one if it is named.
     *
     * @param from the player.
     * @param payload the old name (may be empty), a comma, then the setup: name,type rank row column ...
     */
    private void storeSetup(Connection from, String payload)
    {
        String setup = payload.substring(payload.indexOf(',') + 1);
        Map<String, String> stored = new LinkedHashMap<String, String>();
        String old = payload.substring(0, payload.indexOf(','));
        String name = setup.substring(0, setup.indexOf(','));

        for (Map.Entry<String, String> entry : setupsOf(from).entrySet())
        {
            if (entry.getKey().equals(old))
            {
                stored.put(name, setup);
            }
            else
            {
                stored.put(entry.getKey(), entry.getValue());
            }
        }
        stored.put(name, setup);
        setups.put(from.name, stored);
    }

    private boolean mayPlay(Connection from)
    {
        if (from.blocked)
        {
            from.send("f You are blocked from play.");
        }
        else if (from.game != null)
        {
            from.send("f You have already joined a game.");
        }
        return !from.blocked && from.game == null;
    }

    /**
     * Creates a game named after its creator, who takes seat 0.
     *
     * @param from the creator.
     * @param fields players, layout, mode, turn timer, flags, extended flags, and the password if any.
     */
    private void create(Connection from, String[] fields)
    {
        if (mayPlay(from))
        {
            Game game = new Game(from.name, fields[1], Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
                Integer.parseInt(fields[4]), Integer.parseInt(fields[5]), fields.length > 6 ? fields[6] : null);

            unwatch(from);
            games.put(game.name, game);
            game.players[0] = from;
            from.game = game;
            from.seat = 0;
            sendAll("G " + entry(game));
        }
    }

    /**
     * Joins a game at seat 1 and starts its setup.
     *
     * @param from the player.
     * @param fields the game, and the password if any.
     */
    private void join(Connection from, String[] fields)
    {
        Game game = games.get(fields[0]);

        if (!mayPlay(from))
        {
            return;
        }
        if (game == null)
        {
            from.send("f There is no game " + fields[0] + ".");
        }
        else if (game.playerCount() == 2)
        {
            from.send("f The game " + game.name + " is full.");
        }
        else if (game.password != null && !game.password.equals(fields.length > 1 ? fields[1] : null))
        {
            from.send("f Wrong password for the game " + game.name + ".");
        }
        else
        {
            unwatch(from);
            game.players[1] = from;
            from.game = game;
            from.seat = 1;
            sendAll("( " + entry(game));
            sendAll("[ " + game.name + " 1");
            sendGame(game, "S 2 " + game.layout + " " + game.players[0].name + " " + game.players[1].name + " "
                + game.mode + " " + game.flags + " " + game.extendedFlags);
        }
    }

    /**
     * Takes a player out of its game: a game nobody else joined is dropped, a
     * game in setup is ended for both, a game in play is lost.
     *
     * @param from the player.
     * @param unjoined whether the player asked to leave (U), so it gets u.
     */
    private void leave(Connection from, boolean unjoined)
    {
        Game game = from.game;

        if (game == null)
        {
            return;
        }
        if (game.playerCount() == 1)
        {
            from.game = null;
            close(game, "Q ");
        }
        else if (!game.started)
        {
            for (Connection player : game.players)
            {
                player.send(player == from && unjoined ? "u" : "}");
                player.send("f The game " + game.name + " has ended.");
                player.game = null;
            }
            close(game, "Q ");
        }
        else
        {
            end(game, from.seat);
        }
    }

    /**
     * Lets a client watch a game in play.
     *
     * @param from the client.
     * @param fields the game, and the password if any.
     */
    private void watch(Connection from, String[] fields)
    {
        Game game = games.get(fields[0]);

        if (game == null)
        {
            from.send("q There is no game " + fields[0] + ".");
        }
        else if (from.game != null)
        {
            from.send("q You can't watch while in a game.");
        }
        else if (!game.started)
        {
            from.send("q The game " + game.name + " has not started yet.");
        }
        else if (game.password != null && !game.password.equals(fields.length > 1 ? fields[1] : null))
        {
            from.send("q Wrong password for the game " + game.name + ".");
        }
        else
        {
            unwatch(from);
            game.watchers.add(from);
            from.watched = game;
            from.send("$ " + game.name);
            from.send("^ " + state(game));
            sendGame(game, "v 1 " + from.name);
        }
    }

    private static void unwatch(Connection from)
    {
        Game game = from.watched;

        if (game != null)
        {
            game.watchers.remove(from);
            from.watched = null;
            sendGame(game, "v 0 " + from.name);
        }
    }

    /**
     * Handles a game line of a player: before the game starts only its setup
     * (s), resign (r) and abandon (A), which end the setup.
     *
     * @param from the player.
     * @param game the player's game.
     * @param code the code character.
     * @param payload the rest of the line.
     */
    private void play(Connection from, Game game, char code, String payload)
    {
        int other = 1 - from.seat;

        if (!game.started)
        {
            if (code == 's' && game.playerCount() == 2 && game.pieces.get(from.seat) == null)
            {
                setup(game, from.seat, payload);
            }
            else if (code == 'r' || code == 'A')
            {
                leave(from, false);
            }
            return;
        }
        switch (code)
        {
        case 'M':
        case 'K':
        case 'J':
        case 'B':
        case '!':
            if (game.turn == from.seat)
            {
                int[] fields = numbers(payload);

                move(game, code, fields);
                game.moves++;
                sendGame(game, code + " " + payload);
                // With rescues, a move that leaves the piece standing ends the turn only with E or !.
                if ((game.flags & RESCUE) == 0 || code == 'B' || code == '!' || code == 'J'
                    || code == 'K' && fields[9] != fields[8])
                {
                    turn(game, other);
                }
            }
            else
            {
                from.send("q It is not your turn.");
            }
            break;
        case '-':
            move(game, code, numbers(payload));
            break;
        case 'E':
            if (game.turn == from.seat)
            {
                turn(game, other);
            }
            break;
        case 'F':
        case 'r':
        case 'A':
            end(game, from.seat);
            break;
        case 'O':
            if (game.drawOffer == other)
            {
                end(game, -1);
            }
            else
            {
                game.drawOffer = from.seat;
                sendGame(game, "3 " + from.name);
            }
            break;
        case 'D':
            if (game.drawOffer == other)
            {
                end(game, -1);
            }
            break;
        case 'd':
            if (game.drawOffer == other)
            {
                game.drawOffer = -1;
                sendGame(game, "4 " + from.name);
            }
            break;
        case '(':
            game.breakRequest = from.seat;
            sendGame(game, "5 " + from.name + " " + breakMinutes());
            break;
        case 'H':
            if (game.breakRequest == other)
            {
                game.breakRequest = -1;
                sendGame(game, "6 " + from.name);
                startBreak(game);
            }
            break;
        case 'h':
            if (game.breakRequest == other)
            {
                game.breakRequest = -1;
                sendGame(game, "7 " + from.name);
            }
            break;
        default:
            break;
        }
    }

    private static int[] numbers(String payload)
    {
        StringTokenizer tokens = new StringTokenizer(payload);
        int[] numbers = new int[tokens.countTokens()];

        for (int i = 0; i < numbers.length; i++)
        {
            numbers[i] = Integer.parseInt(tokens.nextToken());
        }
        return numbers;
    }

    /**
     * Keeps a seat's finished setup (icon seat,name,type rank row column ...),
     * hands it to the other player, and starts the game once both are in.
     *
     * @param game the game.
     * @param seat the seat.
     * @param payload the setup line.
     */
    private void setup(Game game, int seat, String payload)
    {
        String setup = payload.substring(payload.indexOf(',') + 1);
        StringTokenizer tokens = new StringTokenizer(setup.substring(setup.indexOf(',') + 1));
        List<int[]> pieces = new ArrayList<int[]>();

        tokens.nextToken();
        while (tokens.countTokens() >= 3)
        {
            int rank = Integer.parseInt(tokens.nextToken());
            int row = Integer.parseInt(tokens.nextToken());
            int column = Integer.parseInt(tokens.nextToken());

            // A setup counts from the seat's own front line, as Geometry.toSetup writes it.
            pieces.add(new int[] { rank, seat == 0 ? 9 - row : row, seat == 0 ? 3 - column : 6 + column, 0, 1 });
        }
        game.icons[seat] = Integer.parseInt(payload.substring(0, payload.indexOf(' ')));
        game.pieces.set(seat, pieces);
        game.players[1 - seat].send("s " + payload);
        if (game.pieces.get(1 - seat) != null)
        {
            game.started = true;
            game.turnStart = System.currentTimeMillis();
            for (int i = 0; i < 2; i++)
            {
                game.players[i].send("& " + i + " " + state(game));
            }
            turn(game, 0);
        }
    }

    /**
     * Carries a move, attack, bomb hit, purchase, rescue or removal out on the game's board.
     *
     * @param game the game.
     * @param code M, K, J, B, ! or -.
     * @param fields for - owner, row, column; else player, piece (or cell), from row, from column,
     *        to row, to column, rank, then for K and J cost, defender and the side that lost a
     *        piece (-1 both).
     */
    private static void move(Game game, char code, int[] fields)
    {
        int[] mover = game.pieceAt(fields[0], fields[code == '-' ? 1 : 2], fields[code == '-' ? 2 : 3]);

        if (code == '-')
        {
            kill(mover);
        }
        else if (code == 'M' && mover != null)
        {
            mover[1] = fields[4];
            mover[2] = fields[5];
            mover[3] |= 1;
        }
        else if (code == 'K' || code == 'J')
        {
            int[] defender = game.pieceAt(fields[8], fields[4], fields[5]);
            boolean moverLost = code == 'J' || fields[9] == fields[0] || fields[9] == -1;

            reveal(defender);
            if (code == 'K' && fields[9] != fields[0])
            {
                kill(defender);
            }
            if (moverLost)
            {
                kill(mover);
            }
            else if (mover != null)
            {
                mover[1] = fields[4];
                mover[2] = fields[5];
                mover[3] |= 3;
            }
        }
        else if (code == 'B')
        {
            List<int[]> pieces = game.pieces.get(fields[0]);

            while (pieces.size() <= fields[1])
            {
                pieces.add(new int[] { fields[6], -1, -1, 0, 0 });
            }
            pieces.set(fields[1], new int[] { fields[6], fields[2], fields[3], 0, 1 });
        }
        else if (code == '!')
        {
            for (int[] piece : game.pieces.get(fields[0]))
            {
                if (piece[4] == 0 && piece[0] == fields[6])
                {
                    piece[1] = fields[2];
                    piece[2] = fields[3];
                    piece[4] = 1;
                    break;
                }
            }
        }
    }

    private static void kill(int[] piece)
    {
        if (piece != null)
        {
            piece[4] = 0;
        }
    }

    private static void reveal(int[] piece)
    {
        if (piece != null)
        {
            piece[3] |= 2;
        }
    }

    /**
     * Builds the game state that ^ and &amp; carry: the player names, mode,
     * flags, turn number and seconds left in the turn, then each seat's flag
     * icon and living pieces, in base64.
     *
     * @param game the game.
     * @return the state.
     */
    private static String state(Game game)
    {
        ByteBuffer buffer = ByteBuffer.allocate(2048);
        long seconds = game.turnTimer - (System.currentTimeMillis() - game.turnStart) / 1000;

        buffer.put((byte) 2);
        for (Connection player : game.players)
        {
            byte[] name = player.name.getBytes(StandardCharsets.UTF_8);

            buffer.put((byte) name.length).put(name);
        }
        buffer.put((byte) game.mode).putShort((short) game.flags).putShort((short) game.extendedFlags);
        buffer.putShort((short) game.moves).putShort((short) Math.max(0, Math.min(game.turnTimer, seconds)));
        for (int seat = 0; seat < 2; seat++)
        {
            List<int[]> living = new ArrayList<int[]>();

            for (int[] piece : game.pieces.get(seat))
            {
                if (piece[4] == 1)
                {
                    living.add(piece);
                }
            }
            buffer.putShort((short) 0).put((byte) 0).putShort((short) game.icons[seat]).put((byte) living.size());
            for (int[] piece : living)
            {
                buffer.put((byte) piece[0]).put((byte) piece[1]).put((byte) piece[2]).put((byte) piece[3]);
            }
        }
        return Base64.getEncoder().encodeToString(Arrays.copyOf(buffer.array(), buffer.position()));
    }

    /**
     * Gives a seat the turn: t to everyone in the game, T 1 to the player,
     * and a turn timer that takes the turn if it runs out.
     *
     * @param game the game.
     * @param seat the seat.
     */
    private void turn(Game game, int seat)
    {
        game.turn = seat;
        sendGame(game, "t " + seat);
        game.players[seat].send("T 1");
        startTimer(game);
    }

    private void startTimer(Game game)
    {
        game.turnStart = System.currentTimeMillis();
        if (game.turnTimer > 0)
        {
            game.timeout = new TimerTask()
            {
                public void run()
                {
                    timeOut(game, this);
                }
            };
            timer.schedule(game.timeout, (game.turnTimer + GRACE_SECONDS) * 1000L);
        }
    }

    private static void stopTimers(Game game)
    {
        if (game.timeout != null)
        {
            game.timeout.cancel();
            game.timeout = null;
        }
        if (game.breakEnd != null)
        {
            game.breakEnd.cancel();
            game.breakEnd = null;
        }
    }

    private synchronized void timeOut(Game game, TimerTask task)
    {
        if (game.timeout == task && games.get(game.name) == game)
        {
            game.players[game.turn].send("T 0");
            turn(game, 1 - game.turn);
        }
    }

    private int breakMinutes()
    {
        return (breakSeconds + 59) / 60;
    }

    /**
     * Starts a break (H) with the turn timer held, and ends it (C) when the
     * break length has passed.
     *
     * @param game the game.
     */
    private void startBreak(Game game)
    {
        stopTimers(game);
        sendGame(game, "H " + breakMinutes());
        game.breakEnd = new TimerTask()
        {
            public void run()
            {
                endBreak(game, this);
            }
        };
        timer.schedule(game.breakEnd, breakSeconds * 1000L);
    }

    private synchronized void endBreak(Game game, TimerTask task)
    {
        if (game.breakEnd == task && games.get(game.name) == game)
        {
            game.breakEnd = null;
            sendGame(game, "C");
            startTimer(game);
        }
    }

    /**
     * Ends a game in play: the loser is defeated (D to everyone in the game,
     * W 1 to the loser and W 0 to the other), or with no loser it is drawn
     * (W 2); then f to the players and F to everyone.
     *
     * @param game the game.
     * @param loser the seat that lost, or -1 for a draw.
     */
    private void end(Game game, int loser)
    {
        if (loser >= 0)
        {
            sendGame(game, "D " + loser);
            game.players[loser].send("W 1");
            game.players[1 - loser].send("W 0");
        }
        else
        {
            sendGame(game, "W 2");
        }
        for (Connection player : game.players)
        {
            player.send("f The game " + game.name + " is over.");
            player.game = null;
        }
        close(game, "F ");
    }

    /**
     * Takes a game off the list: stops its timers, lets its watchers go and
     * tells everyone.
     *
     * @param game the game.
     * @param code "Q " (dropped) or "F " (over).
     */
    private void close(Game game, String code)
    {
        stopTimers(game);
        for (Connection watcher : game.watchers)
        {
            watcher.watched = null;
        }
        games.remove(game.name);
        sendAll(code + game.name);
    }

    /**
     * Starts the stand-in.
     *
     * @param args [&lt;port&gt;] [--prices &lt;yearly&gt; &lt;monthly&gt;] [&lt;moderator&gt; ...]
     * @exception IOException if the port can't be opened.
     */
    public static void main(String[] args)
        throws IOException
    {
        int port = DEFAULT_PORT;
        int first = 0;
        String[] prices = null;

        if (args.length > 0 && args[0].matches("\\d+"))
        {
            port = Integer.parseInt(args[0]);
            first = 1;
        }
        if (args.length > first + 2 && args[first].equals("--prices"))
        {
            prices = new String[] { args[first + 1], args[first + 2] };
            first += 3;
        }

        GameServerStandIn standIn = new GameServerStandIn(port, Arrays.copyOfRange(args, first, args.length));

        if (prices != null)
        {
            standIn.setPrices(prices[0], prices[1]);
        }

        standIn.start();
        System.out.println("Game server stand-in listening on port " + standIn.getPort());
    }
}
