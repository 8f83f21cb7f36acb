/*
 * Stores entered commands for stepping back and forth with a cursor, and counts back-to-back
 * repeats of the last added one. add leaves the cursor one past the newest entry, so the first
 * upward step lands on that entry.
 */
package app.ui;

import java.util.ArrayList;

public class CommandHistory {
    private ArrayList history = new ArrayList();
    private int cursor;
    private String lastCommand;
    private int repeatCount;
    private int maxRepeats = 5;

    public CommandHistory() {
        super();
        clear();
    }

    public void add(String data) {
        history.add(data);
        cursor = history.size();
        lastCommand = data;
    }

    public void clear() {
        cursor = 0;
        lastCommand = "";
        repeatCount = 0;
        history.clear();
    }

    /**
     * With maxRepeats at 5, the sixth consecutive matching call is the first to return true; a
     * different command resets the count to zero.
     */
    public boolean isRepeat(String command) {
        boolean repeated = false;

        if (com.belmerex.util.TextUtil.equal(command, lastCommand)) {
            repeatCount++;
            if (repeatCount > maxRepeats) repeated = true;
        } else
            repeatCount = 0;
        return repeated;
    }

    public String navigate(boolean up) {
        if (up) {
            if (cursor > 0) cursor--;
        } else {
            // Down stops at the newest entry, and an empty history yields an empty string.
            if (cursor < history.size() - 1) cursor++;
        }
        String result = "";
        
        if (cursor >= 0 && cursor < history.size()) {
            result = (String)history.get(cursor);
        }
        return result;
    }
}
