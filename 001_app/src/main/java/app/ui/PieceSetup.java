/*
 * Message that decodes a piece layout from bytes after its parent ByteMessage's fields: a short
 * rank, a count byte, a short of flags, a piece count and four bytes per piece. A read either
 * builds fresh Piece objects or, when given the local pieces, puts matching off-board ones back on
 * the board and reuses them. size reports how many bytes the layout takes.
 */
package app.ui;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import com.belmerex.util.Bytes;

public class PieceSetup extends ByteMessage implements Serializable {
   private byte count;
   private short rank, flags;
   private Vector pieces;

   PieceSetup(){
   }

   private void addPiece(Piece piece){
      pieces.addElement(piece);
   }

   public short getFlags(){
      return flags;
   }

   @Override
   public int size(){
      int len= super.size();
      if(null != pieces){
         // A fixed header of rank (2), count (1), flags (2) and piece count (1), then 4 bytes per
         // piece: three pieces add 6 + 12 = 18 bytes.
         len += 2 + 1 + 2 + 1;
         len += pieces.size() * 4;
      }
      return len;
   }

   private Piece createPiece(byte rank, byte row, byte col, boolean removed, byte options){
      Piece piece= new Piece(rank, row, col);
      piece.setOffBoard(removed);
      // Option bits: 1 = moved, 2 = revealed.
      if((options & 1) > 0)
         piece.markMoved();
      if((options & 2) > 0)
         piece.reveal();
      addPiece(piece);
      return piece;
   }

   public Vector copyPieces(){
      // Vector.clone is shallow, so the copy holds the same Piece objects.
      return (Vector)pieces.clone();
   }
   
   /**
    * Takes the first off-board local of the given rank. Once placed it is no longer off-board, so
    * a second entry of the same rank needs a second such piece, or IllegalStateException is
    * thrown.
    */
   private boolean restorePiece(byte row, byte col, byte rank, byte options, Piece[] locals){
      boolean found= false;
      for(int i = 0; i < locals.length && !found; i++){
         if(locals[i].isOffBoard() && locals[i].getRank() == rank){
            found= true;
            // Reuse the dead piece of that rank at the new position.
            locals[i].setRow(row);
            locals[i].setColumn(col);
            // no longer dead
            locals[i].setOffBoard(false); 
            if((options & 1) > 0)
               locals[i].markMoved();
            if((options & 2) > 0)
               locals[i].reveal();
            addPiece(locals[i]);
         }
      }
      if(!found)
         throw new IllegalStateException("No dead piece of rank "+ rank +" available.");
      return found;
   }

   @Override
   public int read(byte[] array, int offset){
      return read(array, offset, null);
   }
   
   /**
    * Each read drops the pieces from any earlier read, and the value returned is size(), not the
    * end offset.
    */
   public int read(byte[] array, int offset, Piece[] locals){
      int i= super.read(array, offset);
      offset += i;
      // Read the rank info.
      rank= Bytes.readShort(array, offset);
      offset += 2;
      // Count and flags.
      count= array[offset++];
      flags= Bytes.readShort(array, offset);
      offset += 2;
      // Number of instances present.
      byte n= array[offset++];
      // Read the pieces.
      if(null == pieces)
         pieces= new Vector();
      else
         pieces.removeAllElements();
      for(i= 0; i < n; i++){
         // Each piece takes four bytes in this order: rank, row, column, option bits.
         byte rank= array[offset++];
         byte row= array[offset++];
         byte col= array[offset++];
         byte options= array[offset++];
         if(null != locals)
            restorePiece(row, col, rank, options, locals);
         else
            createPiece(rank, row, col, false, options);
      }
      return size();
   }

   // Overridden from java.lang.Object.
   public String toString(){
      StringBuilder buff= new StringBuilder();
      for(Iterator it= pieces.iterator(); it.hasNext();){
         final Piece piece= (Piece)it.next();
         buff.append(" ").append(piece).append(" ");
         if(piece.isOffBoard())
            buff.append("DEAD");
         else{
            buff.append(piece.getRow()).append(",").append(piece.getColumn());
            if(piece.isRevealed())
               buff.append(" ").append('S');
            if(piece.isMoved())
               buff.append(" ").append('M');
         }
         buff.append("\n");
      }
      return buff.toString();
   }
}
