/*
 * A box relative to a position, filled in by SpriteSheet.measure.
 */
package unnamed;

final class Rect {
	short offsetX, offsetY;
	short width, height;
}
