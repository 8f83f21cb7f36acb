/*
 * A JLabel with a white background and black text that paints its normal content first and then
 * lets a ScrollingTextBox built around it draw, and takes its preferred and minimum sizes from
 * that delegate. The constructors chain: the mode is set first, then an image icon sets the
 * preferred size to the icon's size, and a size passed explicitly overrides that.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ImageLabel extends JLabel {
	private final ScrollingTextBox delegate;

	public ImageLabel() {
		super();
		setBackground(Color.white);
		setForeground(Color.black);
		setFont(ScrollingTextBox.defaultFont);
		this.delegate = new ScrollingTextBox(this);
	}

	public ImageLabel(int mode) {
		this();
		delegate.setMode(mode);
	}

	public ImageLabel(int mode, Image image) {
		this(mode);
		if (null != image) {
			super.setIcon(new ImageIcon(image));
			delegate.setPreferredSize(new Dimension(getIcon().getIconWidth(), getIcon().getIconHeight()));
		}
	}

	public ImageLabel(int mode, Dimension size) {
		this(mode);
		delegate.setPreferredSize(size);
	}

	public ImageLabel(int mode, Image image, Dimension size) {
		this(mode, image);
		delegate.setPreferredSize(size);
	}

	public ScrollingTextBox getDelegate() {
		return delegate;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		delegate.paint(g);
	}

	@Override
	public Dimension getPreferredSize() {
		return delegate.getPreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return delegate.getDisplaySize();
	}
}
