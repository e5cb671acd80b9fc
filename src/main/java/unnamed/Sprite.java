/*
 * A text label of the product menu, loaded by id from the text resource by DrawUtil.loadSprite.
 */
package unnamed;

final class Sprite {
	String text;
}
