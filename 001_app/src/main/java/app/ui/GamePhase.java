package app.ui;

/**
 * Where the client is: the chat room, a game's setup, a game, watching a game, reconnecting after
 * a lost connection, or quitting.
 */
public enum GamePhase {
    IN_CHATROOM,IN_SETUP,IN_GAME,WATCHING,STATE_RECONNECTING,QUITTING
}
