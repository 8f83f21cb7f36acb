/*
 * Paints the 16-pixel-wide scroll arrow of an AltTabbedPaneUi: a flat background with a shadow
 * edge, then raised or sunken rollover lines, then a centered triangle. The shadow color is read
 * from the owner, and the height follows the owner's first tab.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.SwingConstants;

public class ArrowButton extends ArrowBase {

	private AltTabbedPaneUi owner;

	public ArrowButton(final AltTabbedPaneUi owner, final int direction) {
		super(owner, direction);
		this.owner = owner;
		setRolloverEnabled(true);
	}//end of ArrowButton constructor

	public Dimension getPreferredSize() {
		return new Dimension(16, AltTabbedPaneUi.getTabHeight(owner, 0));
	}//end of getPreferredSize method

	public void paint(final Graphics g) {
	  // paint background, border and the triangle for the given direction
	  
		final int width = getSize().width;
		final int height = getSize().height;
		final Color origColor;

		origColor = g.getColor();

		final boolean isPressed = getModel().isPressed();
		final boolean isRollover = getModel().isRollover();
		final boolean ENABLED = isEnabled();
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);

		// draw button shadow
		g.setColor(owner.shadow);
		// West arrows get their shadow on the left edge; other directions get it one pixel in from
		// the right.
		if (direction == SwingConstants.WEST) {
			g.drawLine(0, 0, 0, height - 1);
			g.drawLine(width - 1, 0, width - 1, 0);
		} else
			g.drawLine(width - 2, height - 1, width - 2, 0);
		g.drawLine(0, 0, width - 2, 0);

		// paint raised rollover effects
		if (isRollover) {
			final Color c1;
			final Color c2;
			// Pressing swaps the highlight and shadow colors, so the raised rollover look turns
			// sunken.
			if (isPressed) {
				c1 = AltTabbedPaneUi.highlight;
				c2 = owner.shadow;
			} else {
				c1 = owner.shadow;
				c2 = AltTabbedPaneUi.highlight;
			}
			g.setColor(c2);
			if (direction == SwingConstants.WEST) {
				g.drawLine(1, 1, 1, height - 1);
				g.drawLine(1, 1, width - 2, 1);
				g.setColor(c1);
				g.drawLine(width - 1, height - 1, width - 1, 1);
			} else {
				g.drawLine(0, 1, 0, height - 1);
				g.drawLine(0, 1, width - 3, 1);
				g.setColor(c1);
				g.drawLine(width - 3, height - 1, width - 3, 1);
			}
		}

		// draw triangle (move down/right if pressed)
		if (height >= 5 && width >= 5) {

			// Shifting by one pixel while pressed makes the triangle look pushed in, and the shift
			// is undone before the color is restored.
			if (isPressed){
			  g.translate(1, 1);
			 }
			// The triangle side is a third of the smaller inner size, at least 2; at 16 by 20 that
			// is min(5, 4) = 4, drawn at (6, 8).
			final int dimension = Math.max(
			  Math.min((height - 4) / 3, (width - 4) / 3), 2);
			paintTriangle(g, (width - dimension) / 2, (height - dimension) / 2,
			   dimension, direction, ENABLED);
			if (isPressed){
			  g.translate(-1, -1);
			}

			g.setColor(origColor);
		} else
			g.setColor(origColor);
	}//end of paint method
}//end of ArrowButton class
