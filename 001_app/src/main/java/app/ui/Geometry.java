package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.util.Random;
import java.util.Vector;

/**
 * One side's pieces: where they stand on the board, and the tray left of the board that holds the
 * pieces not (or no longer) on it, one slot a rank. A piece in the tray is off the board (Piece's dead
 * mark). Board coordinates are cell indexes: a piece's row is the board column (x) and its column
 * the board row (y), as in Grid. Side 0 sets up on rows 0 to 3 and side 1 on rows 6 to 9, as the
 * server counts them; rotating the board mirrors both.
 */
class Geometry {
    /**
     * Colour of side 1; side 0 is red.
     */
    static final Color sideColor = Color.blue;

    private static final int CELL_WIDTH = 49;
    private static final int CELL_HEIGHT = 50;
    private static final int TRAY_X = 20;
    private static final int TRAY_Y = 40;
    private static final int TRAY_SPACING = 220;
    private static final int TRAY_COLUMNS = 4;

    final int originX;
    final int originY;
    final Piece[] pieces;
    /**
     * Pieces of each rank at the start; SetupText's table row for the game type.
     */
    final byte[] originalCounts;

    private final byte side;
    private final byte gameType;
    private final GamePanel game;
    private final BoardPanel board;
    private final Font font;
    private boolean flipped;
    private byte selectedIndex = -1;
    private int hoverRank = -1;
    private int highlightedPiece = -1;
    private int marks;
    private boolean visible = true;
    private boolean highlighted;
    private boolean defeated;
    private Color textColor = Color.black;
    private Color fillColor = Color.white;
    private Random random;

    Geometry(int originX, int originY, byte side, GamePanel game, byte gameType, BoardPanel board, Font font) {
        this.originX = originX;
        this.originY = originY;
        this.side = side;
        this.game = game;
        this.gameType = gameType;
        this.board = board;
        this.font = font;
        this.flipped = board.isRotated();
        this.originalCounts = SetupText.pieceCounts[gameType];
        this.pieces = new Piece[SetupText.totalPieces[gameType]];
        int index = 0;
        for (byte rank = 0; rank < originalCounts.length; ++rank) {
            for (int i = 0; i < originalCounts[rank]; ++i) {
                pieces[index++] = new Piece(rank, (byte) -1, (byte) -1);
            }
        }
    }

    /**
     * Left pixel of the cell in board column col, for a board whose left edge is at baseX.
     */
    static int columnToX(byte col, int baseX) {
        return baseX + col * CELL_WIDTH;
    }

    static int rowToY(int row, int baseY) {
        return baseY + row * CELL_HEIGHT;
    }

    /**
     * Numbering: 1 (ten to two) outside English locales, else 0 (one to nine).
     */
    static int defaultBoardTheme() {
        return GamePanel.isNonEnglishLocale() ? 1 : 0;
    }

    /**
     * Piece set: 1 (european) outside English locales, else 0 (traditional).
     */
    static int defaultThemeIndex() {
        return GamePanel.isNonEnglishLocale() ? 1 : 0;
    }

    int getX() {
        return TRAY_X;
    }

    int getY() {
        return TRAY_Y + side * TRAY_SPACING;
    }

    void setTextColor(Color color) {
        textColor = color;
    }

    void setFillColor(Color color) {
        fillColor = color;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    void markDefeated() {
        defeated = true;
    }

    // ---------------------------------------------------------------- the pieces on the board

    /**
     * Puts a piece of a restored game in the place of a piece of its rank still in the tray, and
     * on the board at its own cell.
     */
    void addPiece(Piece piece) {
        for (int i = 0; i < pieces.length; ++i) {
            if (pieces[i].isOffBoard() && pieces[i].getRank() == piece.getRank()) {
                pieces[i] = piece;
                if (!piece.isOffBoard()) {
                    setCell(piece.getRow(), piece.getColumn(), (short) i);
                }
                break;
            }
        }
    }

    Piece pieceAt(short index) {
        return index >= 0 && index < pieces.length ? pieces[index] : null;
    }

    /**
     * Index of this side's piece standing on the cell, or -1.
     */
    private int indexAt(byte row, byte column) {
        for (int i = 0; i < pieces.length; ++i) {
            if (!pieces[i].isOffBoard() && pieces[i].getRow() == row && pieces[i].getColumn() == column) {
                return i;
            }
        }
        return -1;
    }

    boolean occupies(byte row, byte column) {
        return indexAt(row, column) >= 0;
    }

    /**
     * The cells this side sets up on, and where it places a bought or rescued piece.
     */
    boolean containsCell(byte row, byte column) {
        return row >= 0 && row <= 9 && column >= zoneTop() && column <= zoneTop() + 3;
    }

    private int zoneTop() {
        return (0 == side) != flipped ? 0 : 6;
    }

    private void setCell(byte row, byte column, short value) {
        board.getGrid().setCellValue(row, column, value);
    }

    /**
     * Takes a piece of the rank from the tray and stands it on the cell. Nothing happens when the
     * tray holds none of that rank.
     */
    void placePiece(byte rank, byte row, byte column, boolean redraw) {
        for (int i = 0; i < pieces.length; ++i) {
            if (pieces[i].isOffBoard() && pieces[i].getRank() == rank) {
                pieces[i].setRow(row);
                pieces[i].setColumn(column);
                pieces[i].setOffBoard(false);
                setCell(row, column, (short) i);
                break;
            }
        }
        if (redraw) {
            board.repaint();
        }
    }

    /**
     * Sends the finished setup with the chosen flag (-1 for none). Returns false, and sends
     * nothing, while a piece is still in the tray.
     */
    boolean sendSetup(int flag) {
        boolean sent = false;
        if (!hasPiecesInTray()) {
            game.getGameController().sendFinishedSetup(0, flag, game.getPlayerIndex(), toSetup(game.getUsername()));
            sent = true;
        }
        return sent;
    }

    /**
     * Saves the pieces as they stand as a stored setup named newName, replacing oldName when that
     * is not null. Returns false while a piece is still in the tray.
     */
    boolean saveSetup(String newName, String oldName) {
        boolean saved = false;
        if (!hasPiecesInTray()) {
            game.getGameController().sendStoreSetup(toSetup(newName), oldName);
            saved = true;
        }
        return saved;
    }

    /**
     * A setup's row is the board column and its column the distance from the front line (0 to 3),
     * both as seen from this side.
     */
    private GameSetup toSetup(String name) {
        GameSetup setup = new GameSetup(name, gameType);
        for (int i = 0; i < pieces.length; ++i) {
            byte row = pieces[i].getRow();
            byte column = pieces[i].getColumn();
            if (flipped) {
                row = (byte) (9 - row);
                column = (byte) (9 - column);
            }
            if (0 == side) {
                setup.addPlacement(pieces[i].getRank(), (byte) (9 - row), (byte) (3 - column));
            } else {
                setup.addPlacement(pieces[i].getRank(), row, (byte) (column - 6));
            }
        }
        return setup;
    }

    /**
     * Stands the pieces of a setup on this side's cells, the reverse of toSetup.
     */
    void applySetup(GameSetup setup, boolean redraw) {
        Vector placements = setup.getPlacements();
        for (int i = 0; i < placements.size(); ++i) {
            Piece placement = (Piece) placements.elementAt(i);
            byte row;
            byte column;
            if (0 == side) {
                row = (byte) (9 - placement.getRow());
                column = (byte) (3 - placement.getColumn());
            } else {
                row = placement.getRow();
                column = (byte) (6 + placement.getColumn());
            }
            if (flipped) {
                row = (byte) (9 - row);
                column = (byte) (9 - column);
            }
            placePiece(placement.getRank(), row, column, false);
        }
        if (redraw) {
            board.repaint();
        }
    }

    /**
     * Puts this side's piece on the cell back in the tray and empties the cell. Returns the
     * piece, or null when this side has none there.
     */
    Piece removePiece(byte row, byte column) {
        Piece piece = null;
        int index = indexAt(row, column);
        if (index >= 0) {
            piece = pieces[index];
            retire(piece);
        }
        return piece;
    }

    void retire(Piece piece) {
        if (!piece.isOffBoard()) {
            setCell(piece.getRow(), piece.getColumn(), (short) -1);
        }
        piece.setOffBoard(true);
        piece.setRow((byte) -1);
        piece.setColumn((byte) -1);
    }

    /**
     * Takes every piece off the board.
     */
    void reset() {
        for (int i = 0; i < pieces.length; ++i) {
            retire(pieces[i]);
        }
        selectedIndex = -1;
    }

    /**
     * Mirrors every piece on the board: bit 1 of axes mirrors the columns, bit 2 the rows. The
     * grid has been reset, so each piece is entered again.
     */
    void rotate(int axes) {
        if ((axes & 2) != 0) {
            flipped = !flipped;
        }
        for (int i = 0; i < pieces.length; ++i) {
            Piece piece = pieces[i];
            if (!piece.isOffBoard()) {
                if ((axes & 1) != 0) {
                    piece.setRow((byte) (9 - piece.getRow()));
                }
                if ((axes & 2) != 0) {
                    piece.setColumn((byte) (9 - piece.getColumn()));
                }
                setCell(piece.getRow(), piece.getColumn(), (short) i);
            }
        }
    }

    /**
     * Mirrors the setup: left to right, or front to back within the setup rows.
     */
    void flip(boolean horizontal) {
        for (int i = 0; i < pieces.length; ++i) {
            if (!pieces[i].isOffBoard()) {
                setCell(pieces[i].getRow(), pieces[i].getColumn(), (short) -1);
            }
        }
        for (int i = 0; i < pieces.length; ++i) {
            Piece piece = pieces[i];
            if (!piece.isOffBoard()) {
                if (horizontal) {
                    piece.setRow((byte) (9 - piece.getRow()));
                } else {
                    piece.setColumn((byte) (2 * zoneTop() + 3 - piece.getColumn()));
                }
                setCell(piece.getRow(), piece.getColumn(), (short) i);
            }
        }
    }

    /**
     * Stands every piece left in the tray on a free setup cell, chosen at random.
     */
    void randomize() {
        if (random == null) {
            random = new Random();
        }
        Vector free = new Vector();
        for (byte row = 0; row <= 9; ++row) {
            for (byte column = (byte) zoneTop(); column <= zoneTop() + 3; ++column) {
                if (board.getGrid().getCellValue(row, column) == -1) {
                    free.addElement(new byte[] {row, column});
                }
            }
        }
        for (int i = 0; i < pieces.length && !free.isEmpty(); ++i) {
            if (pieces[i].isOffBoard()) {
                byte[] cell = (byte[]) free.remove(random.nextInt(free.size()));
                placePiece(pieces[i].getRank(), cell[0], cell[1], false);
            }
        }
        selectedIndex = -1;
    }

    // ---------------------------------------------------------------- the tray

    /**
     * Pieces of the rank in the tray.
     */
    int currentCount(byte rank) {
        int count = 0;
        for (int i = 0; i < pieces.length; ++i) {
            if (pieces[i].isOffBoard() && pieces[i].getRank() == rank) {
                ++count;
            }
        }
        return count;
    }

    /**
     * True while a piece is in the tray: in setup one still to place, in the game one to rescue.
     */
    boolean hasPiecesInTray() {
        for (int i = 0; i < pieces.length; ++i) {
            if (pieces[i].isOffBoard()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The rank chosen in the tray, or -1.
     */
    byte getSelectedIndex() {
        return selectedIndex;
    }

    void clearSelection() {
        selectedIndex = -1;
        hoverRank = -1;
    }

    void clearPending() {
        selectedIndex = -1;
    }

    private int slotX(int rank) {
        return getX() + (rank % TRAY_COLUMNS) * CELL_WIDTH;
    }

    private int slotY(int rank) {
        return getY() + (rank / TRAY_COLUMNS) * CELL_HEIGHT;
    }

    /**
     * The rank whose slot holds the point, or -1.
     */
    private int rankAt(int x, int y) {
        for (int rank = 0; rank < originalCounts.length; ++rank) {
            if (originalCounts[rank] > 0 && x >= slotX(rank) && x < slotX(rank) + CELL_WIDTH
                    && y >= slotY(rank) && y < slotY(rank) + CELL_HEIGHT) {
                return rank;
            }
        }
        return -1;
    }

    /**
     * True when the point is on the slot of a rank the tray holds. Mode 0 only points at it; mode
     * 1 also chooses it.
     */
    boolean hitTest(int x, int y, int mode, Graphics g) {
        int rank = rankAt(x, y);
        boolean hit = rank >= 0 && currentCount((byte) rank) > 0;
        if (hit && 1 == mode) {
            selectedIndex = (byte) rank;
        }
        int hover = hit ? rank : -1;
        if (hover != hoverRank) {
            hoverRank = hover;
            board.repaint();
        }
        return hit;
    }

    void clearHighlight(Graphics g) {
        hoverRank = -1;
    }

    /**
     * Outlines the slot pointed at, offset by dx and dy, with lines width pixels wide.
     */
    void drawHighlight(int dx, int dy, int width, Graphics g) {
        if (hoverRank >= 0 && g != null) {
            Graphics2D g2 = (Graphics2D) g;
            Stroke stroke = g2.getStroke();
            g2.setStroke(new BasicStroke(width));
            g2.setColor(Color.yellow);
            g2.drawRect(slotX(hoverRank) + dx, slotY(hoverRank) + dy, CELL_WIDTH - 1, CELL_HEIGHT - 1);
            g2.setStroke(stroke);
        }
    }

    /**
     * Draws the tray. Each slot shows its rank and, by the graveyard choice, the pieces taken (0),
     * those remaining on the board (1) or both (2).
     */
    void paintBase(Graphics g) {
        Color frame = 0 == side ? Color.red : sideColor;
        int view = game.getGraveyardView();
        g.setFont(font);
        for (byte rank = 0; rank < originalCounts.length; ++rank) {
            if (originalCounts[rank] > 0) {
                int x = slotX(rank);
                int y = slotY(rank);
                g.setColor(frame);
                g.drawRect(x, y, CELL_WIDTH - 1, CELL_HEIGHT - 1);
                Image image = pieceImage(rank);
                if (image != null) {
                    g.drawImage(image, x + 1, y + 1, null);
                }
                int taken = currentCount(rank);
                int remaining = originalCounts[rank] - taken;
                String count = 0 == view ? String.valueOf(taken) : 1 == view ? String.valueOf(remaining) : taken + "/" + remaining;
                drawLabel(g, count, x + CELL_WIDTH - 3 - g.getFontMetrics().stringWidth(count), y + CELL_HEIGHT - 4);
                if (rank == selectedIndex) {
                    g.setColor(Color.green);
                    g.drawRect(x + 1, y + 1, CELL_WIDTH - 3, CELL_HEIGHT - 3);
                }
            }
        }
        drawHighlight(0, 0, 2, g);
        if (defeated) {
            int bottom = slotY(originalCounts.length - 1) + CELL_HEIGHT;
            g.setColor(frame);
            g.drawLine(getX(), getY(), getX() + TRAY_COLUMNS * CELL_WIDTH, bottom);
            g.drawLine(getX(), bottom, getX() + TRAY_COLUMNS * CELL_WIDTH, getY());
        }
    }

    /**
     * Draws the pieces on the board. This player's pieces and revealed ones show their rank and
     * number; the others show their side's flag.
     */
    void paintPieces(Graphics g) {
        if (!visible || g == null) {
            return;
        }
        g.setFont(font);
        int numbering = game.getBoardStyle();
        for (int i = 0; i < pieces.length; ++i) {
            Piece piece = pieces[i];
            if (!piece.isOffBoard() && piece.getRow() >= 0) {
                int x = columnToX(piece.getRow(), originX) + 1;
                int y = rowToY(piece.getColumn(), originY) + 1;
                boolean known = side == game.getPlayerIndex() || piece.isRevealed();
                Image image = known ? pieceImage(piece.getRank()) : sideImage();
                if (image != null) {
                    g.drawImage(image, x, y, null);
                } else {
                    g.setColor(0 == side ? Color.red : sideColor);
                    g.fillRect(x, y, CELL_WIDTH - 2, CELL_HEIGHT - 2);
                }
                if (known && numbering < 2) {
                    drawLabel(g, piece.getLabel(numbering), x + 2, y + g.getFontMetrics().getAscent());
                }
                if (highlighted) {
                    g.setColor(0 == side ? Color.red : sideColor);
                    g.drawRect(x, y, CELL_WIDTH - 3, CELL_HEIGHT - 3);
                }
                if (1 == marks && piece.isMoved() || 2 == marks && piece.isRevealed()) {
                    g.setColor(Color.yellow);
                    g.fillOval(x + CELL_WIDTH - 12, y + 2, 8, 8);
                }
                if (i == highlightedPiece) {
                    g.setColor(Color.orange);
                    g.drawRect(x - 1, y - 1, CELL_WIDTH - 1, CELL_HEIGHT - 1);
                }
            }
        }
    }

    private void drawLabel(Graphics g, String text, int x, int baseline) {
        int width = g.getFontMetrics().stringWidth(text);
        int ascent = g.getFontMetrics().getAscent();
        g.setColor(fillColor);
        g.fillRect(x - 1, baseline - ascent, width + 2, ascent + 2);
        g.setColor(textColor);
        g.drawString(text, x, baseline);
    }

    private Image pieceImage(int rank) {
        Image[] images = game.currentImages;
        return images != null && rank < images.length ? images[rank] : null;
    }

    private Image sideImage() {
        Image[] icons = game.playerIcons;
        return icons != null && side < icons.length ? icons[side] : null;
    }

    /**
     * Outlines the piece at index, or stops outlining it.
     */
    void setHighlight(boolean on, short index, Graphics g) {
        highlightedPiece = on ? index : -1;
    }

    /**
     * Marks this side's pieces: 1 those that have moved, 2 those the enemy has seen.
     */
    void setMarks(int marks, Graphics g) {
        this.marks = marks;
    }

    void resetMarks(Graphics g) {
        marks = 0;
    }

    /**
     * Shows the rank of every piece of this side.
     */
    void showAll() {
        for (int i = 0; i < pieces.length; ++i) {
            pieces[i].reveal();
        }
    }
}
