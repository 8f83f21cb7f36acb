/*
 * Keeps a 10 by 10 grid of Square cells addressed row-major and fills them from a token string. It
 * paints a background image, grid lines and labels. setRotated marks the labels dirty, so the next
 * paint blanks the label strips and redraws them in the opposite order.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.util.StringTokenizer;

class Board extends Grid {
	private static final String[] columnLabels = {"A",
		"B", "C", "D", "E", "F", "G", "H",
		"I", "J"};
	
	private static final String[] rowLabels = {"10", "9", "8", "7", "6", "5", "4", "3", "2", "1"};
	
	private boolean dirty;
	
	Board(int rowCount, int columnCount) {
		super(rowCount, columnCount);
		
		// The array always holds 100 cells, whatever the constructor arguments, matching the r *
		// 10 + c index from indexOf.
		cells = new Square[100];
		int idx = 0;
		for (byte r=0; r<10; ++r) {
			for (byte c=0; c<10; ++c) {
				cells[idx] = new Square((short) 0, true, r, c);
				++idx;
			}
		}
	}
	
	@Override
	protected void reset() {
		for (byte r=0; r<10; ++r)
			for (byte c=0; c<10; ++c)
				setCellValue(r, c, (short) -1);
	}
	
	@Override
	protected void setRotated(boolean rotated) {
		super.setRotated(rotated);
		dirty = true;
	}
	
	/**
	 * Out-of-range rows or columns give -1. Otherwise r = 3, c = 7 gives 37.
	 */
	@Override
	protected short indexOf(byte r, byte c) {
		short s;

		s = -1;
		if (r >= 0 && r < 10 && c >= 0 && c < 10)
			s = (short) (r * 10 + c);

		return s;
	}
	
	/**
	 * Skips the first token, then reads exactly 100 values row by row. Fewer tokens throw
	 * NoSuchElementException, and a non-numeric token throws NumberFormatException. Values 5 to 8,
	 * 14 to 18 and 23 to 26 go to setCell with false, and every other value with true.
	 */
	void loadLayout(String layout) {
		StringTokenizer st;
		short val;
		byte r, c;
		
		st = new StringTokenizer(layout);
		st.nextToken(); // skip the leading value
		for (r=0; r<10; ++r) {
			for (c=0; c<10; ++c) {
				val = Short.parseShort(st.nextToken());
				if (val < 5 || val > 8) {
					if (val < 14 || val > 18) {
						if (val < 23 || val > 26) {
							setCell(r, c, val, true);
						} else
							setCell(r, c, val, false);
					} else
						setCell(r, c, val, false);
				} else
					setCell(r, c, val, false);
			}
		}
	}
	
	private void drawGrid(Graphics g) {
		int x, y, dx, dy;
		
		g.setColor(Color.black);
		// getRows() serves as the vertical pixel origin and getColumns() as the horizontal one.
		// Vertical lines are 49 px apart and horizontal ones 50 px apart.
		dx = getRows() + 500;
		x = getColumns();
		for (int i=1; i<10; ++i) {
			x += 49;
			g.drawLine(x, getRows(), x, dx);
		}

		dy = getColumns() + 490;
		y = getRows();
		for (int i=1; i<10; ++i) {
			y += 50;
			g.drawLine(getColumns(), y, dy, y);
		}
	}
	
	private void drawLabels(Graphics g) {
		int lcidx, rcidx, ccnt, rcnt, cx, cy, rx, ry;
		
		cx = getRows() + 12 + 500;
		rx = getColumns() - 18;
		cy = getColumns() + 23;
		ry = getRows() + 27;
		
		// Runs once after a rotation change, blacking out the bottom and left label strips so old
		// labels don't show through.
		if (dirty) {
			g.setColor(Color.black);
			g.fillRect(getColumns(), getRows() + 500, 500, 15);
			g.fillRect(rx, getRows(), 17, 500);
			dirty = false;
		}
		
		g.setColor(Color.lightGray);
		lcidx = columnLabels.length - 1;
		rcidx = rowLabels.length - 1;
		ccnt = -1;
		rcnt = -1;
		// Unrotated, labels run from the last entry back, giving J to A left to right and 1 at the
		// top. Rotated, they run A to J with 10 at the top.
		if (rotated) {
			lcidx = 0;
			rcidx = 0;
			ccnt = 1;
			rcnt = 1;
		}
		for (int i=lcidx; i<columnLabels.length && i>=0; i+=ccnt) {
			g.drawString(columnLabels[i], cy, cx);
			cy += 49;
		}
		for (int i=rcidx; i<rowLabels.length && i>=0; i+=rcnt) {
			// Single-character labels shift 6 px right to line up with the two-character "10".
			g.drawString(rowLabels[i], ( rowLabels[i].length() > 1 ) ? rx   :   (rx + 6), ry);
			ry += 50;
		}
	}
	
	@Override
	protected void paintGrid(Graphics g) {
		// Nothing is painted until an image exists.
		if (null != image) {
			g.drawImage(image, getColumns(), getRows(), null);
			drawGrid(g);
			drawLabels(g);
		}
	}

	@Override
	void select(int what) {
		// The argument is ignored, so the same layout is loaded every time.
		loadLayout("2 20 11 11 11 11 11 11 11 11 22 13 0 0 0 0 0 0 0 0 10 13 0 0 0 8 6 0 0 0 10 13 0 0 0 7 5 0 0 0 10 13 0 0 0 0 0 0 0 0 10 13 0 0 0 0 0 0 0 0 10 13 0 0 0 8 6 0 0 0 10 13 0 0 0 7 5 0 0 0 10 13 0 0 0 0 0 0 0 0 10 19 12 12 12 12 12 12 12 12 21");
	}
}
