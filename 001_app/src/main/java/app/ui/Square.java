package app.ui;

/**
 * One cell of a Grid: its position, the value it holds and whether that value may be read.
 */
class Square {
    private short value;
    private boolean revealed;
    private final byte row;
    private final byte column;
    private boolean marked;

    Square(short value, boolean revealed, byte row, byte column) {
        this.value = value;
        this.revealed = revealed;
        this.row = row;
        this.column = column;
    }

    byte getRow() {
        return this.row;
    }

    byte getColumn() {
        return this.column;
    }

    short getValue() {
        return this.value;
    }

    void setValue(short value) {
        this.value = value;
    }

    /**
     * Changes the value only; the revealed state stays as it is.
     */
    void setDisplayValue(short value) {
        this.value = value;
    }

    boolean isRevealed() {
        return this.revealed;
    }

    void setRevealed(boolean revealed) {
        this.revealed = revealed;
    }

    void setMarked(boolean marked) {
        this.marked = marked;
    }
}
