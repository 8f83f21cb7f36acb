/*
 * Holds one player's starting layout for a game, a name and type plus a Vector of Piece
 * placements, and converts it to and from text. parse reads the form "name,type rank row column
 * rank row column ..." and throws IllegalArgumentException unless isValid accepts the result;
 * toString writes the same form. isValid checks each placement's bounds and whether the ranks
 * match the count table SetupText holds for the game type.
 */
package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class GameSetup {
    protected byte gameType;
    protected int flags;
    private String name;
    private Vector placements;
    private boolean complete;
    
    /**
     * Example: "alpha,2 0 3 4 ..." names the setup alpha with type 2, and its first piece has rank
     * 0 at row 3, column 4. A missing comma or an empty name keeps the message "Invalid format"
     * with no cause attached.
     */
    public static GameSetup parse(String str) {
        GameSetup ret = null;
        String errMsg = "Illegal setup: Invalid format";
        RuntimeException rootException = null;
        
        int offset = str.indexOf(',');
        
        if (offset > 0) {
            String name = str.substring(0, offset);
            if (!com.belmerex.util.StringUtil.isEmpty(name)) {
                errMsg = "Illegal setup: " + name + ".";
                try {
                    // StringTokenizer splits on whitespace, so the trailing space written by
                    // toString is harmless.
                    StringTokenizer parser = new StringTokenizer(str.substring(offset + 1));
                    String token = parser.nextToken();
                    
                    byte type = -1;
                    boolean isTypeValid = false;
                    try {
                        // Values outside the byte range, such as "200", throw
                        // NumberFormatException here as well as the non-numeric ones.
                        type = Byte.parseByte(token);
                        if (type < 0 || type > 4) {
                            errMsg += " Invalid game type: " + type;
                        }
                        else {
                            isTypeValid = true;
                        }
                    }
                    catch (NumberFormatException nfe) {
                        rootException = nfe;
                        errMsg += " Invalid game type: " + token;
                    }
                    
                    if (isTypeValid) {
                        ret = new GameSetup(name, type);
                        try {
                            // Tokens are read three at a time; a trailing partial triple makes
                            // nextToken throw NoSuchElementException, which is caught further out.
                            while (parser.hasMoreTokens()) {
                                byte rank = Byte.parseByte(parser.nextToken());
                                byte row = Byte.parseByte(parser.nextToken());
                                byte column = Byte.parseByte(parser.nextToken());
                                Piece piece = new Piece(rank, row, column);
                                ret.addPlacement(piece);
                            }
                            if (!ret.isValid()) {
                                ret = null;
                            }
                        }
                        catch (NumberFormatException nfe) {
                            rootException = nfe;
                            errMsg += " Invalid setup token.";
                            ret = null;
                        }
                    }
                }
                catch (java.util.NoSuchElementException nsee) {
                	// Nothing is added to the message here, so a setup cut short reports only
                	// "Illegal setup: name." with the exception as its cause.
                	rootException = nsee;
                	ret = null;
                }
            }
        }
        
        if (ret == null) {
            IllegalArgumentException iae;
            if (rootException != null) {
                iae = new IllegalArgumentException(errMsg, rootException);
            }
            else {
                iae = new IllegalArgumentException(errMsg);
            }
            throw iae;
        }
        
        return ret;
    }
    

    
    /**
     * Creates an empty setup for the given name and game type, with
     * flags set to -1.
     */
    public GameSetup(String name, byte type) {
        // Flags are not part of the text form, so setups built by parse always carry -1.
        this(name, type, -1);
    }
    public GameSetup(String name, byte type, int flags) {
        this.name = name;
        gameType = type;
        this.flags = flags;
        placements = new Vector();
        complete = false;
    }
    
    /**
     * Check whether setup entries are valid (i.e.:  they are
     * within game bounds and match the piece counts of the game type).
     */
    boolean isValid() {
        boolean isValid = true;
        
        if (gameType < 0 || gameType > 4) {
            isValid = false;
        }
        else if (placements == null || placements.size() != SetupText.totalPieces[gameType]) {
            isValid = false;
        }
        else {
            // Works on a copy, so decrementing does not alter the shared table in SetupText.
            byte [] pieceCount = new byte[12];
            System.arraycopy(SetupText.pieceCounts[gameType], 0, pieceCount, 0, pieceCount.length);
            for (int i=0;i<placements.size() && isValid;++i) {
                Piece piece = (Piece)placements.get(i);
                if (piece == null) isValid = false;
                else if (piece.getRank() < 0 || piece.getRank() > 11) isValid = false;
                else if (piece.getRow() < 0 || piece.getRow() > 9) isValid = false;
                else if (piece.getColumn() < 0 || piece.getColumn() > 9) isValid = false;
                else {
                    // Each piece uses up one slot of its rank; e.g. if the table allows one piece
                    // of rank 0, a second rank-0 piece drives the count to -1 and fails.
                    --pieceCount[piece.getRank()];
                    if (pieceCount[piece.getRank()] < 0) {
                        isValid = false;
                    }
                }
            }
            if (isValid) {
                // Each rank must finish at exactly zero, so every rank in the table must be placed
                // in full.
                for (int i=0;isValid && i<pieceCount.length;++i) {
                    if (pieceCount[i] != 0) isValid = false;
                }
            }
        }
        return isValid;
    }
    
    public void addPlacement(byte rank, byte row, byte column) {
        this.addPlacement(new Piece(rank, row, column));
    }
    
    public void addPlacement(Piece newPiece) {
        this.placements.addElement(newPiece);
    }
    
    public String getName() {
        return this.name;
    }
    
    public byte getType() {
        return this.gameType;
    }
    
    /**
     * Returns the setup's own Vector, so changes made through it change this setup.
     */
    public Vector getPlacements() {
        return this.placements;
    }
    
    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append(name);
        ret.append(",");
        ret.append(gameType);
        ret.append(" ");
        for (Iterator piter = placements.iterator();piter.hasNext();) {
            Piece cur = (Piece)piter.next();
            ret.append(cur.getRank());
            ret.append(" ");
            ret.append(cur.getRow());
            ret.append(" ");
            ret.append(cur.getColumn());
            ret.append(" ");
        }
        return ret.toString();
    }
}
