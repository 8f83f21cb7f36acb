package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * The setup editor's pieces still to place: one cell a rank, marshal to flag, in two columns, each
 * with the number left. A classic setup is edited, so the counts start at the classic ones.
 */
class GraveyardPanel extends JComponent {
	private static final int COLUMNS = 2;
	private static final int PITCH_X = 49;
	private static final int PITCH_Y = 50;

	final int[] counts = new int[12];
	/**
	 * Made from the panel's font by the first badge that draws.
	 */
	Font boldFont;
	private final CountBadge[] badges = new CountBadge[12];
	private int selected = -1;
	private GraveyardListener listener;

	GraveyardPanel(Image[] images, Color background) {
		for (int rank = 0; rank < badges.length; ++rank) {
			badges[rank] = new CountBadge(this, background, 1 + (rank % COLUMNS) * PITCH_X, 1 + (rank / COLUMNS) * PITCH_Y);
			badges[rank].slot = rank;
			if (images != null && rank < images.length) {
				badges[rank].setImage(images[rank]);
			}
		}
		setBackground(background);
		setOpaque(true);
	}

	/**
	 * Every piece back in the graveyard, none chosen.
	 */
	void reset() {
		for (int rank = 0; rank < counts.length; ++rank) {
			counts[rank] = SetupText.pieceCounts[0][rank];
		}
		selected = -1;
	}

	void setListener(GraveyardListener listener) {
		this.listener = listener;
		addMouseListener(listener);
	}

	void shutdown() {
		if (listener != null) {
			removeMouseListener(listener);
			listener = null;
		}
	}

	void setPieceImage(int rank, Image image) {
		badges[rank].setImage(image);
	}

	int getRemaining(byte rank) {
		return counts[rank];
	}

	void takePiece(byte rank) {
		--counts[rank];
	}

	void returnPiece(byte rank) {
		++counts[rank];
	}

	boolean allPlaced() {
		for (int rank = 0; rank < counts.length; ++rank) {
			if (counts[rank] > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The rank chosen, or -1.
	 */
	int getSelectedPiece() {
		return selected;
	}

	void selectAt(int x, int y) {
		for (int rank = 0; rank < badges.length; ++rank) {
			if (badges[rank].contains(x, y)) {
				selected = rank;
				repaint();
			}
		}
	}

	public Dimension getPreferredSize() {
		return new Dimension(COLUMNS * PITCH_X + 1, (badges.length / COLUMNS) * PITCH_Y + 1);
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		for (int rank = 0; rank < badges.length; ++rank) {
			badges[rank].paint(g);
		}
		if (selected >= 0) {
			CountBadge badge = badges[selected];
			g.setColor(Color.red);
			g.drawRect(badge.x - 1, badge.y - 1, badge.size.width + 1, badge.size.height + 1);
		}
	}
}
