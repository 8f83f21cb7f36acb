package app.ui;

/**
 * One finished game as the Replay/Results table shows it.
 */
class PlayerRecord {
   /** Name of the stored game, used to replay it. */
   String name;
   /** Victor first, then the vanquished. */
   String players[];
   String mode;
   String turns;
   /** Names of the game options. */
   String options[];
   String ending;
   String duration;
   String time;
}
