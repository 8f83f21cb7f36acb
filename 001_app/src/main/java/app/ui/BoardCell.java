package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A cell of the setup editor that can hold one piece image. x and y are its top left pixel in
 * the owning component; a cell is the size of a piece image.
 */
class BoardCell {
	int x;
	int y;
	final Dimension size;
	final Color color;
	/**
	 * Position of the cell in its owner; in the graveyard, the rank it holds.
	 */
	int slot = -1;
	private Image image;

	BoardCell(Color color, int x, int y) {
		this.color = color;
		this.x = x;
		this.y = y;
		this.size = new Dimension(FlagIcon.getFlagSize());
	}

	int index() {
		return slot;
	}

	Image getImage() {
		return image;
	}

	void setImage(Image image) {
		this.image = image;
	}

	boolean isFree() {
		return image == null;
	}

	boolean contains(int px, int py) {
		return px >= x && px < x + size.width && py >= y && py < y + size.height;
	}

	/**
	 * Fills the cell, draws its image, then what draw adds.
	 */
	void paint(Graphics g) {
		g.setColor(color);
		g.fillRect(x, y, size.width, size.height);
		if (image != null) {
			g.drawImage(image, x, y, null);
		}
		draw(g);
	}

	/**
	 * Drawn over the cell; nothing here.
	 */
	public void draw(Graphics g) {
	}
}
