/*
 * Draws lines in palette colours into a layer image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LineDrawer {
	private LineDrawer() {
	}

	/**
	 * The palette is a grey ramp: index 0 is black and 100 or more is white, so 1 is the field's
	 * ground, 80 a built outline and 90 a building border.
	 */
	static int rgb(int index) {
		int v = index >= 100 ? 255 : index * 255 / 100;
		return (v << 16) | (v << 8) | v;
	}

	static void drawLine(int x1, int y1, int x2, int y2, byte color, Image layer, boolean solid) {
		Graphics g = layer.getGraphics();
		g.setColor(rgb(color));
		g.setStrokeStyle(solid ? Graphics.SOLID : Graphics.DOTTED);
		g.drawLine(x1, y1, x2, y2);
	}
}
