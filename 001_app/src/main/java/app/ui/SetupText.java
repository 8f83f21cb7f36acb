package app.ui;

import java.util.Vector;

/**
 * The rules a game is set up with: its type (0 to 4), the basic option flags and the extended
 * option flags. The tables give each type's pieces.
 */
public class SetupText extends GameSetup {
    /**
     * Pieces of each rank, marshal (0) to flag (11), for types 0 to 4.
     */
    static final byte[][] pieceCounts = {
        {1, 1, 2, 3, 4, 4, 4, 5, 8, 1, 6, 1},   // classic
        {1, 1, 0, 0, 0, 0, 0, 1, 2, 1, 1, 1},   // barrage
        {1, 1, 1, 1, 1, 2, 2, 3, 3, 1, 3, 1},   // ultimate lightning
        {1, 1, 0, 0, 0, 0, 0, 2, 2, 1, 2, 1},   // duel
        {1, 1, 2, 3, 4, 4, 4, 5, 8, 1, 6, 1}    // rock paper scissors
    };

    /**
     * The sum of each row of pieceCounts.
     */
    static final byte[] totalPieces = {40, 8, 20, 10, 40};

    /**
     * The basic flags in the order their names are listed.
     */
    private static final int[] flagOrder = {128, 1, 16, 32, 4, 256, 2, 8, 64, 512, 1024, 2048, 8192, 4096, 16384};

    private int extendedFlags;

    public SetupText(int type) {
        this(type, 0, 0);
    }

    public SetupText(int type, int flags) {
        this(type, flags, 0);
    }

    public SetupText(int type, int flags, int extendedFlags) {
        super(null, (byte) type, flags);
        this.extendedFlags = extendedFlags;
    }

    /**
     * Names of the basic flags set in options, as GameRules names them.
     */
    static Vector listNames(int options) {
        Vector names = new Vector();
        for (int i = 0; i < flagOrder.length; i++) {
            if ((options & flagOrder[i]) != 0) {
                names.addElement(GameRules.getFlagName(flagOrder[i]));
            }
        }
        return names;
    }

    public void setMode(byte type) {
        gameType = type;
    }

    public void setBasicFlags(int basicFlags) {
        flags = basicFlags;
    }

    public void setExtendedFlags(int extendedFlags) {
        this.extendedFlags = extendedFlags;
    }

    public int getMode() {
        return gameType;
    }

    public int getBasicFlags() {
        return flags;
    }

    public int getExtendedFlags() {
        return extendedFlags;
    }

    private boolean has(int flag) {
        return (flags & flag) != 0;
    }

    boolean hasOneTimeBombs() { return has(1); }
    boolean hasRadiusBombs() { return has(2); }
    boolean hasSecrecy() { return has(4); }
    boolean hasCompleteVis() { return has(8); }
    boolean hasRangeAttack() { return has(16); }
    boolean hasEconomy() { return has(32); }
    boolean hasMovableFlag() { return has(64); }
    boolean hasAggression() { return has(128); }
    boolean hasSuperSpy() { return has(256); }
    boolean hasMobility() { return has(512); }
    boolean hasBlitzkrieg() { return has(1024); }
    boolean hasVisibleFlag() { return has(2048); }
    boolean hasRemainVisible() { return has(4096); }
    boolean hasRescue() { return has(8192); }
    boolean hasProbabilityKill() { return has(16384); }
}
