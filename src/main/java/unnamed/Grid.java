/*
 * The layer that the play field is drawn on, in world coordinates, and the cell neighbours that
 * share a tile edge.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class Grid {
	/**
	 * World size of the field.
	 */
	static final int WIDTH = 200, HEIGHT = 180;
	static Image gridPaint;
	/**
	 * Column and row offsets of the four cells that share an edge with a cell.
	 */
	static final int[][] neighbourOffsets = new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};

	private Grid() {
	}
}
