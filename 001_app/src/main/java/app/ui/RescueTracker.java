package app.ui;

import java.util.Vector;

/**
 * Counts the rescues one player has left. A piece that has rescued cannot rescue again.
 */
class RescueTracker {
    private int remaining;
    private final Vector rescuers = new Vector();
    private Piece lastRescued;
    private byte rescuedIndex;

    RescueTracker(byte player, byte gameType) {
        reset(player, gameType);
    }

    /**
     * One rescue for each 20 pieces of the game type, and at least one.
     */
    void reset(byte player, byte gameType) {
        remaining = Math.max(1, SetupText.totalPieces[gameType] / 20);
        rescuers.removeAllElements();
        lastRescued = null;
        rescuedIndex = -1;
    }

    int getRemaining() {
        return remaining;
    }

    boolean canRescue(Piece piece) {
        return remaining > 0 && !rescuers.contains(piece);
    }

    void markForRescue(Piece piece) {
        rescuers.addElement(piece);
    }

    /**
     * Records the piece brought back and its index, and uses up one rescue.
     */
    void recordRescue(Piece piece, byte index) {
        lastRescued = piece;
        rescuedIndex = index;
        --remaining;
    }

    Piece getLastRescued() {
        return lastRescued;
    }

    byte getRescuedIndex() {
        return rescuedIndex;
    }
}
