package app.ui;

import java.util.Hashtable;

/**
 * A player in the lobby, built from the server's player line. Players are kept in one registry
 * shared by all instances, keyed by nick, from register until unregister or reset.
 */
public abstract class Address {
    private static final Hashtable registry = new Hashtable();

    private final String nick;
    private final String name;
    private long loginTime;
    private String countryCode = "";
    private int level;
    private boolean registered;
    private byte status;
    private String rating = "";
    private boolean admin;
    private String system;
    private String ipAddress;
    private boolean highlighted;
    private short flag;
    private String macAddress;
    /** Per game type: the place in the rankings, -1 when none. */
    protected short[] shortSlots;
    /** Per game type: the rating, -1 when none. */
    protected int[] intSlots;

    /**
     * A null name means the nick is also the name.
     */
    protected Address(String nick, String name) {
        this.nick = nick;
        this.name = name;
        initSlots();
    }

    protected abstract void initSlots();

    protected abstract void appendSlots(StringBuilder builder);

    public static void register(Address address) {
        registry.put(address.getNick(), address);
    }

    public static void unregister(String nick) {
        registry.remove(nick);
    }

    /**
     * Returns null for a nick that is not registered.
     */
    public static Address lookup(String nick) {
        return (Address) registry.get(nick);
    }

    public static void reset() {
        registry.clear();
    }

    public String getNick() {
        return nick;
    }

    public String getName() {
        return (name != null) ? name : nick;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long time) {
        loginTime = time;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountry(String code) {
        countryCode = code;
    }

    /**
     * 0 is a plain player; 1 may muzzle and block play, 2 or more may also taze and sniff aliases.
     */
    public int getLevel() {
        return level;
    }

    /**
     * The role arrives as a number; anything else throws NumberFormatException.
     */
    public void setRole(String role) {
        level = Integer.parseInt(role);
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setOnline(boolean flag) {
        registered = flag;
    }

    public Byte getStatus() {
        return Byte.valueOf(status);
    }

    public void setState(byte state) {
        status = state;
    }

    public void setRating(String text) {
        rating = text;
    }

    /**
     * The rating in brackets, so a row reads "bob (1520)".
     */
    public String getDefaultLabel() {
        return "(" + rating + ")";
    }

    public short getSlot(byte index) {
        return shortSlots[index];
    }

    public void setShortValue(short value, byte index) {
        shortSlots[index] = value;
    }

    public String slotName(byte index) {
        return String.valueOf(intSlots[index]);
    }

    public void setIntValue(int value, byte index) {
        intSlots[index] = value;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean flag) {
        admin = flag;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String text) {
        system = text;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String text) {
        ipAddress = text;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean flag) {
        highlighted = flag;
    }

    /**
     * A positive flag marks the player.
     */
    public short getFlag() {
        return flag;
    }

    public void setFlag(short value) {
        flag = value;
    }

    public boolean isFlagged() {
        return flag > 0;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String text) {
        macAddress = text;
    }

    /**
     * Appends the country, the rating and the ranked game types, as " (de) 1520 Classic: #3 (1610)".
     */
    public void appendDetails(StringBuilder builder) {
        builder.append(" (").append(countryCode).append(") ").append(rating);
        appendSlots(builder);
    }
}
