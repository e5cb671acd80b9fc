/*
 * The part of the world shown on the 128x160 screen.
 */
package unnamed;

final class Viewport {
	/**
	 * World position and size of the view.
	 */
	int viewX, viewY, viewWidth, viewHeight;
	/**
	 * Screen position at which the view's top left corner is drawn.
	 */
	int width, height;
}
