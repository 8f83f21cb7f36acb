/*
 * Clamps its preferred size between a fixed minimum and maximum and reports those two sizes as its
 * own minimum and maximum.
 */
package app.ui;

import java.awt.Dimension;

import javax.swing.JPanel;

public class SizeBoundedPanel extends JPanel {
	private Dimension minSize, maxSize;
	
	public SizeBoundedPanel(int minWidth, int minHeight, int maxWidth, int maxHeight) {
		super();
		minSize = new Dimension(minWidth,minHeight);
		maxSize = new Dimension(maxWidth, maxHeight);
	}
	
	public Dimension getPreferredSize() {
		Dimension dim;
		
		dim = super.getPreferredSize();
		// With a preferred width of 50, a minimum of 100 and a maximum of 300, the result is 100.
		// If the minimum is above the maximum, the maximum wins.
		dim.width = Math.min(maxSize.width, Math.max(dim.width, minSize.width));
		dim.height = Math.min(maxSize.height, Math.max(dim.height, minSize.height));
		return dim;
	}
	
	public Dimension getMinimumSize() {
		return minSize;
	}
	
	public Dimension getMaximumSize() {
		return maxSize;
	}
}
