/*
 * Base of a full-screen widget that Game paints and to which it hands the player's action.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

abstract class Widget {
	public abstract void paint(Graphics g);

	/**
	 * Called by Game when the player presses a key while the widget is shown.
	 */
	protected abstract void onAction();
}
