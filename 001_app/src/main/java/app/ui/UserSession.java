/*
 * Keeps the client's login, server address and display and game choices as plain fields that the
 * constructor and reset fill with defaults. Each setter stores its argument without checking it,
 * and each getter returns the field as stored. The SetupText is held by reference: setGameOptions
 * changes it in place, while reset replaces it with a new object.
 */
package app.ui;

/**
 * The user's account, server and display choices for one run of the client. Indexes that are
 * still negative have not been chosen yet; GamePanel replaces them by their defaults.
 */
public class UserSession {
    private boolean autoConnect;
    private String username;
    private String password;
    private String host;
    private int port;
    private int themeIndex;
    private int boardTheme;
    private int language;
    private boolean soundsEnabled;
    private int breakTime;
    private int turnTimer;
    /**
     * Kept apart from profanityFilter below: each has its own getter and setter, and changing one
     * leaves the other as it is.
     */
    private boolean profanityFilterOn;
    private int graveyardView;
    private boolean profanityFilter;
    private boolean chatEnabled;
    private boolean fullScreen;
    private int scalingMode;
    private RenderQuality renderQuality;
    private SetupText setupText;
    private int textScale;
    private int colorScheme;
    private int boardIndex;
    private int backgroundIndex;
    private int flagIndex;
    private boolean buzzEnabled;
    private boolean privateChatWindowEnabled;
    private boolean showingHints;
    private boolean piecesHighlighted;
    private boolean piecesVisible;

    /**
     * Going through reset gives the fields their defaults instead of Java's zero values; without
     * it themeIndex would start at 0, the traditional set, as if already chosen, and host and
     * username would be null.
     */
    public UserSession() {
        reset();
    }

    /**
     * Puts every value back to its default. The language follows the default locale.
     */
    public void reset() {
        autoConnect = false;
        username = "";
        password = "";
        // Read from GamePanel's static values at the moment reset runs, so a later change there
        // reaches only sessions reset afterwards.
        host = GamePanel.serverHost;
        port = GamePanel.defaultPort;
        themeIndex = -1;
        boardTheme = -1;
        // Stores the detected constant's ordinal, the index form that getLanguage returns.
        language = MainMenuBar.detectLanguage().ordinal();
        soundsEnabled = true;
        breakTime = 0;
        // Negative like the unchosen indexes, while breakTime starts at 0.
        turnTimer = -1;
        profanityFilterOn = true;
        graveyardView = -1;
        profanityFilter = true;
        chatEnabled = true;
        fullScreen = false;
        scalingMode = 0;
        renderQuality = RenderQuality.REGULAR_QUALITY;
        // A fresh SetupText on each reset: a reference taken earlier from getSetupText keeps the
        // old object and no longer sees what setGameOptions writes.
        setupText = new SetupText(0);
        textScale = 0;
        colorScheme = 0;
        boardIndex = 0;
        backgroundIndex = -1;
        flagIndex = -1;
        buzzEnabled = true;
        privateChatWindowEnabled = true;
        showingHints = true;
        piecesHighlighted = false;
        piecesVisible = true;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean flag) {
        autoConnect = flag;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Null is stored as given; only reset puts back the empty string.
     */
    public void setUsername(String s) {
        username = s;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String s) {
        password = s;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String s) {
        host = s;
    }

    public int getPort() {
        return port;
    }

    /**
     * Any int is kept, including 0 or values above 65535; nothing here checks the range.
     */
    public void setPort(int i) {
        port = i;
    }

    /**
     * The piece set: 0 traditional, 1 european.
     */
    public int getThemeIndex() {
        return themeIndex;
    }

    public void setThemeIndex(int i) {
        themeIndex = i;
    }

    /**
     * The board numbering: 0 one to nine, 1 ten to two, 2 none.
     */
    public int getBoardTheme() {
        return boardTheme;
    }

    public void setBoardTheme(int i) {
        boardTheme = i;
    }

    /**
     * Index into MainMenuBar.locales.
     */
    public int getLanguage() {
        return language;
    }

    public void setLanguage(int i) {
        language = i;
    }

    public boolean isSoundsEnabled() {
        return soundsEnabled;
    }

    public void setSoundsEnabled(boolean flag) {
        soundsEnabled = flag;
    }

    public int getBreakTime() {
        return breakTime;
    }

    public void setBreakTime(int i) {
        breakTime = i;
    }

    public int getTurnTimer() {
        return turnTimer;
    }

    public void setTurnTimer(int i) {
        turnTimer = i;
    }

    public boolean isProfanityFilterOn() {
        return profanityFilterOn;
    }

    public void setProfanityFilterOn(boolean flag) {
        profanityFilterOn = flag;
    }

    /**
     * The graveyard view: 0 taken, 1 remaining, 2 both.
     */
    public int getGraveyardView() {
        return graveyardView;
    }

    public void setGraveyardView(int i) {
        graveyardView = i;
    }

    public boolean isProfanityFilter() {
        return profanityFilter;
    }

    public void setProfanityFilter(boolean flag) {
        profanityFilter = flag;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public void setChatEnabled(boolean flag) {
        chatEnabled = flag;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean flag) {
        fullScreen = flag;
    }

    public int getScalingMode() {
        return scalingMode;
    }

    public void setScalingMode(int i) {
        scalingMode = i;
    }

    public RenderQuality getRenderQuality() {
        return renderQuality;
    }

    /**
     * Null is stored as given.
     */
    public void setRenderQuality(RenderQuality quality) {
        renderQuality = quality;
    }

    /**
     * The mode and option flags of the last game the user created.
     */
    public SetupText getSetupText() {
        return setupText;
    }

    /**
     * Writes the three values into the held SetupText rather than replacing it, so a caller
     * holding getSetupText's result sees them; mode is cast to byte, so 300 is stored as 44 and
     * 200 as -56.
     */
    public void setGameOptions(int mode, int basicFlags, int extendedFlags) {
        setupText.setMode((byte) mode);
        setupText.setBasicFlags(basicFlags);
        setupText.setExtendedFlags(extendedFlags);
    }

    public int getTextScale() {
        return textScale;
    }

    public void setTextScale(int i) {
        textScale = i;
    }

    public int getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(int i) {
        colorScheme = i;
    }

    /**
     * Index of the board image, user boards from 256.
     */
    public int getBoardIndex() {
        return boardIndex;
    }

    /**
     * Values from 256 select a user board, as the getter states; nothing maps or limits them here.
     */
    public void setBoardIndex(int i) {
        boardIndex = i;
    }

    /**
     * Index of the background image, user backgrounds from 256, -1 for none.
     */
    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    public void setBackgroundIndex(int i) {
        backgroundIndex = i;
    }

    /**
     * The flag last placed with a setup, -1 for a random one.
     */
    public int getFlagIndex() {
        return flagIndex;
    }

    /**
     * Passing -1 asks for a random flag again.
     */
    public void setFlagIndex(int i) {
        flagIndex = i;
    }

    public boolean isBuzzEnabled() {
        return buzzEnabled;
    }

    public void setBuzz(boolean flag) {
        buzzEnabled = flag;
    }

    public boolean isPrivateChatWindowEnabled() {
        return privateChatWindowEnabled;
    }

    public void setPrivateChatWindowEnabled(boolean flag) {
        privateChatWindowEnabled = flag;
    }

    /**
     * Whether the game window's first option, the move hints, is on.
     */
    public boolean isShowingHints() {
        return showingHints;
    }

    public void setShowingHints(boolean flag) {
        showingHints = flag;
    }

    public void setPiecesHighlighted(boolean flag) {
        piecesHighlighted = flag;
    }

    public void setPiecesVisible(boolean flag) {
        piecesVisible = flag;
    }
}
