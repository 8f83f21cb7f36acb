/*
 * Abstract board of Square cells whose layout, index mapping, selection, reset and painting are
 * left to subclasses, which must fill cells before any cell method is used. setCell and
 * setCellFlag find a cell by scanning for its row and column, while getCellValue and setCellValue
 * go through the subclass's indexOf and ignore indices outside the array.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.Image;

abstract class Grid {
    protected Square [] cells;  //cell representation
    private final int rows;
    private final int columns;
    protected boolean rotated;
    Image image;
    
    //cursor position:
    byte cursorRow = 0;  //the grid row of the cursor
    byte cursorCol = 0;  //the grid column of the cursor
    
    /**
     * Takes columns first and rows second, the reverse of the row and column order used by the
     * cell methods.
     */
    Grid(int columns, int rows) {
        this.rows = rows;
        this.columns = columns;
    }
 
    void setImage(Image image) {
        this.image = image;
    }
    protected void setRotated(boolean rotated) {
        this.rotated = rotated;
    }
    int getColumns() {
        return this.columns;
    }
    int getRows() {
        return this.rows;
    }
    /**
     * A negative result or one at or past cells.length is treated as no such cell by the callers
     * below.
     */
    protected abstract short indexOf(byte row, byte column);
    abstract void select(int index);
    
    protected abstract void reset();
    
    //sets the cell's value and revealed state:
    boolean setCell(byte row, byte column, short value, boolean isRevealed) {
        boolean found = false;
        // A linear scan that stops at the first match and returns false when no cell has that
        // position, leaving all cells unchanged.
        for (int i=0;i<this.cells.length;++i) {
            if (this.cells[i].getRow() == row  &&  this.cells[i].getColumn() == column) {
                this.cells[i].setValue(value);
                this.cells[i].setRevealed(isRevealed);
                found = true;
                break;
            }
        }
        return found;
    }
    
    //returns -2 if the cell does not exist or is not revealed:
    short getCellValue(byte row, byte col) {
        short result = -2;
        short index = this.indexOf(row, col);
        if (index >= 0  &&  index < this.cells.length  &&  this.cells[index].isRevealed()) {
            result = this.cells[index].getValue();
        }
        return result;
    } //end getCellValue
    
    /**
     * Sets only the displayed value, whether or not the cell is revealed, so getCellValue still
     * returns the stored value.
     */
    void setCellValue(byte row, byte col, short value) {
        short index = this.indexOf(row, col);
        if (index >= 0  &&  index < this.cells.length) {
            this.cells[index].setDisplayValue(value);
        }
    }
    
    boolean setCellFlag(byte row, byte column, boolean flag) {
        boolean found = false;
        for (int i=0;i<this.cells.length;++i) {
            if (this.cells[i].getRow() == row  &&  this.cells[i].getColumn() == column) {
                this.cells[i].setMarked(flag);
                found = true;
                break;
            }
        }
        return found;
    }
   
    
    protected abstract void paintGrid(Graphics g);
}
