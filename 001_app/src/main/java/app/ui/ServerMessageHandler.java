/*
 * Receives each server message as a command byte plus a text line and dispatches it to the owning
 * GamePanel. It does nothing while the panel is quitting or when the byte is unknown. Most
 * handlers run at once on the calling thread; only a watched game's state is decoded here and
 * handed to the Swing event thread through a DeferredRunnable after the switch. Several cases
 * split the line into whitespace-separated tokens. A missing or malformed token throws out of this
 * method, except inside the caught statistics loop and the page request.
 */
package app.ui;

import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

import com.belmerex.util.Base64;

class ServerMessageHandler implements ByteStringCallback {
   final GamePanel owner;

   public ServerMessageHandler(GamePanel owner){
      this.owner= owner;
   }

   public void onByteString(byte key, String line){
      // Do nothing if quitting.
      if(owner.getMode() == GamePhase.QUITTING)
         return;
      
      DeferredRunnable deferred= null;
      StringTokenizer tokens;
      // Dispatch on the command byte sent by the server.
      switch(key){
         case 36: 
            owner.setWatchMode(line, true); 
            break;
         case 38:
            tokens= new StringTokenizer(line);
            // The line holds an index and a Base64 game record; the decoded bytes are read into a
            // GameState from offset 0.
            final byte index= Byte.parseByte(tokens.nextToken());
            final byte[] record= Base64.decodeToByteArray(tokens.nextToken());
            final GameState restored= new GameState(record, 0);
            if(null != restored)
               owner.restoreGame(index, restored);
            break;
         case 40:
            owner.onGameUpdated(line); 
            break;
         case 41: 
            // The reason line is shown first, then passed on to the disconnect.
            owner.showStatus(line); 
            owner.disconnectWithReason(true, line); 
            break; 
         case 43:
            owner.offerResume(line); 
            break; 
         case 65: 
            owner.onAuthenticated(false, line); 
            break;
         case 69:
            owner.showLoginStatus(false, line); 
            break;
         case 70:
            // Stops any running turn countdown before the game-over handling.
            if(owner.turnTimer != null)
               owner.turnTimer.cancel();
            owner.onGameOver(line); 
            break;
         case 71:
            owner.onNewGame(line); 
            break; 
         case 73: 
            owner.setBreakTime(Integer.parseInt(line)); 
            break; 
         // Put a new player in the game roster.
         case 80:
            // The required fields, in order, are name, country, role, online flag ("1" means
            // true), state byte and rating. For example, "p1 XX member 1 2 1500" gives a player
            // with no statistics.
            tokens= new StringTokenizer(line);
            final String name= tokens.nextToken();
            final SlotTable newPlayer= new SlotTable(name);
            // Save the login time in the client.
            newPlayer.setLoginTime(System.currentTimeMillis());
            newPlayer.setCountry(tokens.nextToken());
            newPlayer.setRole(tokens.nextToken());
            newPlayer.setOnline("1".equals(tokens.nextToken()));
            newPlayer.setState(Byte.parseByte(tokens.nextToken()));
            newPlayer.setRating(tokens.nextToken());
            // Try the extended statistics.
            try{
               // Reads up to five (short, int) pairs. A malformed number ends the loop quietly,
               // but the bad token has already been consumed, so the next token is read as the
               // admin flag.
               for(byte n= 0; n <= 4; n++){
                  if(tokens.hasMoreTokens())
                     newPlayer.setShortValue(Short.parseShort(tokens.nextToken()), n);
                  if(tokens.hasMoreTokens())
                     newPlayer.setIntValue(Integer.parseInt(tokens.nextToken()), n);
               }
            }
            catch(NumberFormatException ignored){
            }
            // Now for the last part of the line ...
            if(tokens.hasMoreTokens())
               newPlayer.setAdmin("1".equals(tokens.nextToken()));
            if(tokens.hasMoreTokens())
               newPlayer.setSystem(tokens.nextToken());
            if(tokens.hasMoreTokens())
               newPlayer.setIpAddress(tokens.nextToken());
            if(tokens.hasMoreTokens())
               newPlayer.setHighlighted("1".equals(tokens.nextToken()));
            if(tokens.hasMoreTokens())
               newPlayer.setFlag(Short.parseShort(tokens.nextToken()));
            if(tokens.hasMoreTokens())
               newPlayer.setMacAddress(tokens.nextToken());
            owner.onPlayerArrived(newPlayer);
            break; 
         case 81:
            owner.onPlayerLeft(line); 
            break; 
         case 82:
            owner.onServerNotice(line);
            break;
         case 83: 
            owner.startSetupPhase(line); 
            break;
         // Allow requests to display a page.
         case 86: 
            // Expects a page address and an optional target frame. Any failure is printed and
            // ignored.
            try{
               tokens= new StringTokenizer(line);
               final String url= tokens.nextToken();
               String target= null;
               if(tokens.hasMoreTokens())
                  target= tokens.nextToken();
               owner.getResourceManager().openUrlInTarget(url, false, target);
            }
            catch(Exception e){
               e.printStackTrace();
            }
            break; 
         case 88: 
            owner.onPlayerLeftChat(line); 
            break;
         case 90: 
            owner.showStatus(line); 
            owner.terminate(true); 
            break; 
         case 94:
            // When watching, the state arrives as one Base64 block; invokeLater below applies it
            // later on the event thread.
            final byte[] data= Base64.decodeToByteArray(line);
            // Watch the game.
            final GameState state= new GameState(data, 0);
            if(null != state)
               deferred= new DeferredRunnable(this, state);
            else{
               GamePanel.debugLog("ERROR: state came out null. Unwatching.");
               owner.setWatchMode(null, false);
            }
            break;
         case 97: 
            owner.onAuthenticated(true, null); 
            break;
         case 99: 
            owner.handleChatMessage(line); 
            break;
         case 101:
            owner.showLoginStatus(true, line); 
            break;
         // h name,name,...: the player's stored setups, the answer to e.
         case 104:
            owner.loadSetupList(line);
            break;
         case 112: 
            owner.loadPages(line);
            break;
         case 113: 
            owner.showGameError(line); 
            break; 
         case 114:
            owner.onServerReply(line);
            break;
         case 119: 
            tokens= new StringTokenizer(line);
            boolean successful= true;
            // An empty line counts as success; otherwise success means the first token starts with
            // "1".
            if(tokens.hasMoreTokens())
               successful= tokens.nextToken().startsWith("1");
            owner.emailPassword(successful);
            break; 
         case 122: 
            owner.showStatus(line); 
            break;
         default:
            break; 
      }
      // Only the watch case sets this, so the deferred work runs after the switch, on the Swing
      // event thread.
      if(null != deferred)
         SwingUtilities.invokeLater(deferred);
   }
}
