/*
 * Builds a seven-point arrow polygon around (x, y) and rotates it by the style field, which it
 * reads as degrees. The setters store head and body sizes and then call updateIfAuto, and refresh
 * recomputes every vertex from those sizes and the angle.
 */
package app.ui;

public class Arrow extends ColoredPolygon {
	protected int tipLength, baseWidth, finOffset, height;

	public Arrow() {
		// Seven zeroed vertices, which refresh fills in.
		super(new int[7], new int[7], 7);
	}
	
	public void setHeadSize(int tipLength, int baseWidth) {
		this.tipLength = tipLength;
		this.baseWidth = baseWidth;
		updateIfAuto();
	}
	
	public void setBodySize(int finOffset, int height) {
		this.finOffset = finOffset;
		this.height = height;
		updateIfAuto();
	}
	
	@Override
	public void refresh() {
		double style;

		// At style 0 (sin 0, cos 1), the tip (point 2) is at (x, y - tipLength). Points 1 and 3
		// are at x ± baseWidth/2, and points 0 and 4 are at x ± height/2. Points 5 and 6 close the
		// shaft at y + finOffset. At 90 the tip moves to (x + tipLength, y). Halving uses >> 1, so
		// 7 gives 3.
		style = ((double) this.style) * Math.PI / 180.0; // convert to radians so math works out
		xpoints[0] = x   - (int) Math.round( Math.cos(style) * ((double)(height  >> 1)));
		xpoints[1] = x   - (int) Math.round( Math.cos(style) * ((double)(baseWidth >> 1)));
		xpoints[2] = x   + (int) Math.round( Math.sin(style) * ((double)tipLength));
		xpoints[3] = x   + (int) Math.round( Math.cos(style) * ((double)(baseWidth >> 1)));
		xpoints[4] = x   + (int) Math.round( Math.cos(style) * ((double)(height  >> 1)));
		xpoints[5] = x   + (int) Math.round( (Math.cos(style) * ((double)(height  >> 1))) - (Math.sin(style) * ((double)finOffset)));
		xpoints[6] = x   - (int) Math.round( (Math.cos(style) * ((double)(height  >> 1))) + (Math.sin(style) * ((double)finOffset)));
		 
		ypoints[0] = y   - (int) Math.round( Math.sin(style) * (double)(height  >> 1));
		ypoints[1] = y   - (int) Math.round( Math.sin(style) * (double)(baseWidth >> 1));
		ypoints[2] = y   - (int) Math.round( Math.cos(style) * (double)tipLength);
		ypoints[3] = y   + (int) Math.round( Math.sin(style) * (double)(baseWidth >> 1));
		ypoints[4] = y   + (int) Math.round( Math.sin(style) * (double)(height  >> 1));
		ypoints[5] = y   + (int) Math.round( (Math.cos(style) * ((double)finOffset)) + (Math.sin(style) * ((double)(height  >> 1))));
		ypoints[6] = y   + (int) Math.round( (Math.cos(style) * ((double)finOffset)) - (Math.sin(style) * ((double)(height  >> 1))));
	}
}
