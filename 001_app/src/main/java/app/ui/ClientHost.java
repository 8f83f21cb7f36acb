package app.ui;

import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * Handles the server's game codes while a setup, a game or a watched game is shown. Each line is
 * dispatched by its code byte; the comment on each case gives the payload.
 */
class ClientHost implements ByteStringCallback {
   final GamePanel panel;

   ClientHost(GamePanel panel){
      this.panel= panel;
   }

   public void onByteString(byte key, String line){
      StringTokenizer tokens;
      switch(key){
         // 3 name: name offers a draw.
         case 51:
            panel.onDrawOffered(line);
            break;
         // 4 name: name refuses the draw offered.
         case 52:
            panel.onDrawRefused(line);
            break;
         // 5 name minutes: name requests a break of that many minutes.
         case 53:
            tokens= new StringTokenizer(line);
            panel.onBreakRequested(tokens.nextToken(), Integer.parseInt(tokens.nextToken()));
            break;
         // 6 name: name accepts the break requested.
         case 54:
            panel.onBreakAccepted(line);
            break;
         // 7 name: name refuses the break requested. 7 is in gameListenerCodes twice, so each 7
         // line is handled twice.
         case 55:
            panel.onBreakRefused(line);
            break;
         // H minutes: a break of that many minutes starts.
         case 72:
            panel.startBreak(Integer.parseInt(line));
            break;
         // C: the break is over.
         case 67:
            panel.endBreak();
            break;
         // M, K and J: a move, an attack and a bomb hit, in the MoveEvent form.
         case 77:
         case 75:
         case 74:
            panel.onMove(new MoveEvent(key, line));
            break;
         // B: a purchase, in the MoveEvent form.
         case 66:
            panel.getBoardView().onPurchase(new MoveEvent(key, line));
            break;
         // !: a rescue, in the MoveEvent form.
         case 33:
            panel.getBoardView().onRescue(new MoveEvent(key, line));
            break;
         // s icon player,setup: a player's finished setup (see handleOpponentSetup).
         case 115:
            panel.handleOpponentSetup(line);
            break;
         // L setup: the stored setup asked for with loadSetup, in the form GameSetup.toString
         // writes.
         case 76:
            panel.handleSetupPiece(line);
            break;
         // T 1|0: 1 when the turn passes to this player, 0 when the turn timer took it away.
         case 84:
            panel.handleTurnChange("1".equals(line));
            break;
         // t player: whose turn it is now.
         case 116:
            panel.getBoardView().setCurrentPlayer(Short.parseShort(line));
            break;
         // N turn: the number of the current turn.
         case 78:
            panel.getBoardView().setTurnNumber(Short.parseShort(line));
            break;
         // D player: that player is defeated.
         case 68:
            panel.handleDefeat(line);
            break;
         // W result: the game ends with the GameResult of that ordinal (0 WIN, 1 LOSE, 2 DRAW,
         // 3 GAMEWIN, 4 FORCED_UNJOIN, 5 EXIT_WATCH, 6 GAME_TERMINATED).
         case 87:
            panel.handleResult(GameResult.copyValues()[Integer.parseInt(line)]);
            break;
         // u: this player was unjoined from the game.
         case 117:
            panel.handleResult(GameResult.FORCED_UNJOIN);
            break;
         // }: the game was terminated.
         case 125:
            panel.handleResult(GameResult.GAME_TERMINATED);
            break;
         // O name seconds: name lost the connection and has that many seconds to return.
         case 79:
            tokens= new StringTokenizer(line);
            panel.onPlayerDisconnected(tokens.nextToken(), Integer.parseInt(tokens.nextToken()));
            break;
         // o name: name is back in the game.
         case 111:
            panel.onPlayerReturned(line);
            break;
         // x text: a notice for the game chat window.
         case 120:
            panel.showGameNotice(line);
            break;
         // % text: a notice for the board's status line.
         case 37:
            SwingUtilities.invokeLater(new DeferredStatusCall(this, line));
            break;
         // _ 1|0: marks this player's pieces, with the first kind of mark for 1.
         case 95:
            panel.getBoardView().showMarks("1".equals(line));
            break;
         // -: clears those marks.
         case 45:
            panel.getBoardView().clearMarks();
            break;
         default:
            break;
      }
   }
}
