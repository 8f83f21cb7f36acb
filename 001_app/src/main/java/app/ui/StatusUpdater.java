package app.ui;

/**
 * Shows a queued text on the board when run. With overwrite the text replaces the status line;
 * otherwise it goes to the notice line below and the status stays.
 */
class StatusUpdater implements Runnable {
    private final BoardPanel board;
    private String text;
    private boolean overwrite;

    StatusUpdater(BoardPanel board) {
        this.board = board;
    }

    void setText(String text) {
        this.text = text;
    }

    void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * A null text shows nothing.
     */
    public void run() {
        if (text != null) {
            if (overwrite) {
                board.showStatus(text);
            } else {
                board.showNotice(text, false);
            }
        }
    }
}
