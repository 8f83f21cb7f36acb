/*
 * Lists the possible outcomes of a game; copyValues returns a separate array, so changing it
 * leaves the enum untouched.
 */
package app.ui;

public enum GameResult {
    WIN,LOSE,DRAW,GAMEWIN,FORCED_UNJOIN,EXIT_WATCH,GAME_TERMINATED;

    public static GameResult[] copyValues(){
        return GameResult.values().clone();
    }
}
