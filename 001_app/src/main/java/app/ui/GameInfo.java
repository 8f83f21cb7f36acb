package app.ui;

/**
 * The rules of the game being played or watched, as the board applies them.
 */
public class GameInfo extends SetupText {

    public GameInfo(byte type, int options, int extendedOptions) {
        super(type, options, extendedOptions);
    }

    SetupText getSetup() {
        return this;
    }

    int getGameType() {
        return getMode();
    }

    int getOptions() {
        return getBasicFlags();
    }

    boolean isRescueEnabled() {
        return hasRescue();
    }

    /**
     * Mobility lets bombs move one cell.
     */
    boolean canBombsMove() {
        return hasMobility();
    }

    boolean canFlagsMove() {
        return hasMovableFlag();
    }

    boolean isEconomyEnabled() {
        return hasEconomy();
    }

    /**
     * Secrecy: the pieces that fight are not revealed.
     */
    boolean isHiddenMode() {
        return hasSecrecy();
    }

    boolean isBombRemovedOnHit() {
        return hasOneTimeBombs();
    }

    boolean isBlastEnabled() {
        return hasRadiusBombs();
    }

    boolean isLongAttackAllowed() {
        return hasRangeAttack();
    }

    /**
     * Blitzkrieg: every piece may move as far as a scout.
     */
    boolean isScoutRunEnabled() {
        return hasBlitzkrieg();
    }

    /**
     * Game aids (extended flag 2) show the time of each chat line.
     */
    boolean isTimerVisible() {
        return (getExtendedFlags() & 2) != 0;
    }

    /**
     * Stored setups are classic ones, so only a classic game can load and save them.
     */
    boolean isPreArranged() {
        return 0 == getMode();
    }
}
