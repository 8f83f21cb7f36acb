package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A board of BoardCells that each hold a piece image, drawn in lines of the first colour on the
 * second. As in Grid, a cell's row is its horizontal index and its column the vertical one. The
 * cell last pressed is the selected cell.
 */
public class CellBoard extends JComponent {
	protected int marginX;
	protected int marginY;
	private final int columnCount;
	private final int rowCount;
	private final Color lineColor;
	private final BoardCell[][] cells;
	private int imageWidth;
	private int imageHeight;
	private int pitchX;
	private int pitchY;
	private BoardCell selectedCell;

	/**
	 * Note the argument order: columns first, then rows.
	 */
	public CellBoard(int columns, int rows, Color lineColor, Color cellColor) {
		this.columnCount = columns;
		this.rowCount = rows;
		this.lineColor = lineColor;
		Dimension flagSize = FlagIcon.getFlagSize();
		imageWidth = flagSize.width;
		imageHeight = flagSize.height;
		pitchX = imageWidth;
		pitchY = imageHeight;
		cells = new BoardCell[rows][columns];
		for (int row = 0; row < rows; ++row) {
			for (int column = 0; column < columns; ++column) {
				cells[row][column] = new BoardCell(cellColor, 0, 0);
			}
		}
		setBackground(lineColor);
		setOpaque(true);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				selectedCell = cellAt(event.getX(), event.getY());
			}
		});
	}

	/**
	 * Height of a piece image.
	 */
	protected void setImageHeight(short height) {
		imageHeight = height;
	}

	/**
	 * Width of a piece image.
	 */
	protected void setImageWidth(short width) {
		imageWidth = width;
	}

	/**
	 * Width and height of a cell with its lines.
	 */
	protected void setCellPitch(short width, short height) {
		pitchX = width;
		pitchY = height;
	}

	int getRowCount() {
		return rowCount;
	}

	int getColumnCount() {
		return columnCount;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for a cell off the board.
	 */
	BoardCell getCell(int row, int column) {
		return cells[row][column];
	}

	BoardCell getSelectedCell() {
		return selectedCell;
	}

	/**
	 * The cell nearest the point.
	 */
	private BoardCell cellAt(int x, int y) {
		int row = Math.max(0, Math.min(rowCount - 1, (x - marginX) / pitchX));
		int column = Math.max(0, Math.min(columnCount - 1, (y - marginY) / pitchY));
		return cells[row][column];
	}

	void clearCells() {
		for (int row = 0; row < rowCount; ++row) {
			for (int column = 0; column < columnCount; ++column) {
				cells[row][column].setImage(null);
			}
		}
	}

	/**
	 * Swaps the images left to right.
	 */
	void flipHorizontal() {
		for (int row = 0; row < rowCount / 2; ++row) {
			for (int column = 0; column < columnCount; ++column) {
				swap(cells[row][column], cells[rowCount - 1 - row][column]);
			}
		}
	}

	/**
	 * Swaps the images top to bottom.
	 */
	void flipVertical() {
		for (int row = 0; row < rowCount; ++row) {
			for (int column = 0; column < columnCount / 2; ++column) {
				swap(cells[row][column], cells[row][columnCount - 1 - column]);
			}
		}
	}

	private void swap(BoardCell first, BoardCell second) {
		Image image = first.getImage();
		first.setImage(second.getImage());
		second.setImage(image);
	}

	public Dimension getPreferredSize() {
		return new Dimension(2 * marginX + rowCount * pitchX, 2 * marginY + columnCount * pitchY);
	}

	protected void paintComponent(Graphics g) {
		g.setColor(lineColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		for (int row = 0; row < rowCount; ++row) {
			for (int column = 0; column < columnCount; ++column) {
				BoardCell cell = cells[row][column];
				cell.x = marginX + row * pitchX + (pitchX - imageWidth) / 2;
				cell.y = marginY + column * pitchY + (pitchY - imageHeight) / 2;
				cell.size.setSize(imageWidth, imageHeight);
				cell.paint(g);
			}
		}
	}
}
