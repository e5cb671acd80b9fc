/*
 * Holds a static map object with a sprite frame, a world position and a bounding box measured from
 * its sprite. Bits of info decide whether it is drawn, outlined on the grid paint or registered
 * with Game. paint draws it only while ready is set and then clears the flag, so a fresh ready is
 * needed for each draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Building extends Entity {
	public static SpriteSheet sprites;
	public short frame;
	private boolean visible;
	private boolean hasBorder;
	public boolean interactive;
	public short x, y;
	public short width, height;
	public boolean ready;
	public Animation sprite;
	public int level;
	public int stage = 2;

	/**
	 * info bit 4 makes it visible, bit 2 draws a border and bit 1 registers it with Game. The box
	 * is the sprite's measured offset and size, added to the position.
	 */
	Building(byte frame, short x, short y, byte info, int level, int stage) {
		this.stage = stage;
		this.level = level;
		this.screenX = x;
		this.screenY = y;
		this.frame = frame;
		sprite = new Animation(sprites);
		sprite.play(this.frame, 0, 1);
		Rect r = new Rect();
		sprites.measure(sprite.spriteId, r);
		this.x = (short) (screenX + r.offsetX);
		this.y = (short) (screenY + r.offsetY);
		width = r.width;
		height = r.height;
		visible = (info & 4) != 0;
		hasBorder = (info & 2) != 0;
		interactive = (info & 1) != 0;
		drawBorder();
		if (interactive) {
			Game.register(this);
		}
		super.active = false;
		ready = true;
	}

	public final void drawBorder() {
		if (!hasBorder) {
			return;
		}
		// Outline inset 10 pixels from each side of the box, drawn in colour 90.
		LineDrawer.drawLine(x + 10, y + 10, x + width - 10, y + 10, (byte) 90, Grid.gridPaint, true);
		LineDrawer.drawLine(x + 10, y + 10, x + 10, y + height - 10, (byte) 90, Grid.gridPaint, true);
		LineDrawer.drawLine(x + width - 10, y + 10, x + width - 10, y + height - 10, (byte) 90, Grid.gridPaint, true);
		LineDrawer.drawLine(x + 10, y + height - 10, x + width - 10, y + height - 10, (byte) 90, Grid.gridPaint, true);
	}

	/**
	 * Axis-aligned box test in world coordinates; edges that only touch count as overlapping.
	 */
	public final boolean overlaps() {
		if (Game.viewport.viewX <= x + width && Game.viewport.viewY <= y + height && Game.viewport.viewX + Game.viewport.viewWidth >= x && Game.viewport.viewY + Game.viewport.viewHeight >= y) {
			return true;
		}
		return false;
	}

	/**
	 * Draws only when the viewport overlaps the box, a sprite exists and the visible bit was set,
	 * then always clears ready.
	 */
	final void paint(Graphics g) {
		if (!ready) {
			return;
		}

		if (overlaps() && sprite != null && visible) {
			int lx = screenX + Game.viewport.width - Game.viewport.viewX;
			int ly = screenY + Game.viewport.height - Game.viewport.viewY;
			sprite.draw(g, lx, ly);
		}
		ready = false;
	}

	final void takeDamage(int amount) {
	}

	public final int getKind() {
		return 0;
	}

	public final int getX() {
		return screenX;
	}

	public final int getY() {
		return screenY;
	}

	public final int getDrawX() {
		return screenX;
	}

	public final int getDrawY() {
		return screenY;
	}
}
