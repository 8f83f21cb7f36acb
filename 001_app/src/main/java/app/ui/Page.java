package app.ui;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * What the server tells about one game: its rules, options and time limit. Pages are built by
 * parse and kept by game name until removed.
 */
public abstract class Page {
    private static final Hashtable pages = new Hashtable();
    private static final Hashtable factories = new Hashtable();

    protected GameSetup state;
    private String name;
    private int timeLimit;
    private boolean full;

    protected Page() {
        this(null);
    }

    protected Page(String name) {
        this.name = name;
        state = createDefaultState();
    }

    /**
     * The factory builds the pages of the given kind.
     */
    public static void register(short kind, StreamFactory factory) {
        factories.put(Short.valueOf(kind), factory);
    }

    /**
     * Reads a game information line and keeps the page under the game's name, replacing an older
     * one. An unknown kind, a missing field or a bad number throws a RuntimeException.
     */
    public static Page parse(String text) {
        // Server message g: kind name type flags seconds players, for example "0 bob 1 144 60 1".
        StringTokenizer tokens = new StringTokenizer(text);
        Short kind = Short.valueOf(tokens.nextToken());
        Page page = ((StreamFactory) factories.get(kind)).create(tokens.nextToken());
        page.state = page.createState(Byte.parseByte(tokens.nextToken()), Integer.parseInt(tokens.nextToken()));
        page.timeLimit = Integer.parseInt(tokens.nextToken());
        page.full = Integer.parseInt(tokens.nextToken()) >= 2;
        pages.put(page.name, page);
        return page;
    }

    /**
     * Returns null for a game with no page yet.
     */
    public static Page find(String name) {
        return (Page) pages.get(name);
    }

    public static void remove(String name) {
        pages.remove(name);
    }

    public GameSetup getSetup() {
        return state;
    }

    /**
     * Seconds a player has for a turn.
     */
    public int getTimeLimit() {
        return timeLimit;
    }

    /**
     * True once the game has its two players.
     */
    public boolean isFull() {
        return full;
    }

    public abstract Vector getFlagNames();

    public abstract String getTypeName();

    protected abstract GameSetup createDefaultState();

    protected abstract GameSetup createState(byte type, int flags);

    /**
     * The name, type, options and time limit, as "bob: Classic, Aggression, 60 s".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(name).append(": ").append(getTypeName());
        Vector flags = getFlagNames();
        for (int i = 0; i < flags.size(); i++) {
            builder.append(", ").append(flags.elementAt(i));
        }
        builder.append(", ").append(timeLimit).append(" s");
        return builder.toString();
    }
}
