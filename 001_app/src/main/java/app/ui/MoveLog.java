package app.ui;

/**
 * The moves of the game on the board. Nothing is recorded in it yet.
 */
class MoveLog {
}
