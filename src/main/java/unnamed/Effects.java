/*
 * Short-lived effects on the play field: a shot from a tower to a target (kind 1) or an effect
 * in place (kind 0). Each plays an animation of the effects sheet and is dropped when it has run.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class Effects {
	static SpriteSheet sheet;
	/**
	 * The effects in play, shared by both kinds.
	 */
	static final Vector list = new Vector();
	/**
	 * The loop's clock at the last update.
	 */
	static long now;

	private final int kind, fromX, fromY, x, y;
	private final long expiry;
	private final Animation animation;

	/**
	 * The effect lasts its animation once plus repeats times more, counted from syst.
	 */
	private Effects(int kind, int anim, long syst, int fromX, int fromY, int x, int y, int repeats) {
		this.kind = kind;
		this.fromX = fromX;
		this.fromY = fromY;
		this.x = x;
		this.y = y;
		animation = new Animation(sheet);
		animation.play(anim, 0, 1);
		expiry = syst + (1 + repeats) * sheet.frameCount(anim) * Animation.FRAME_TIME;
	}

	static void spawn(int kind, int anim, long syst, Entity from, Target to, int repeats) {
		list.addElement(new Effects(kind, anim, syst, from.screenX, from.screenY, to.screenX, to.screenY, repeats));
	}

	static void spawn(int kind, int anim, int x, int y, int repeats) {
		list.addElement(new Effects(kind, anim, now, x, y, x, y, repeats));
	}

	static void update(long syst, int delta) {
		now = syst;
		for (int i = list.size() - 1; i >= 0; i--) {
			Effects e = (Effects) list.elementAt(i);
			if (syst >= e.expiry) {
				list.removeElementAt(i);
			} else {
				e.animation.advance(delta);
			}
		}
	}

	/**
	 * (ox, oy) is the screen position of the world's origin.
	 */
	static void paint(Graphics g, int ox, int oy) {
		for (int i = 0; i < list.size(); i++) {
			Effects e = (Effects) list.elementAt(i);
			if (e.kind == 1) {
				g.setColor(0xFFFFFF);
				g.drawLine(e.fromX + ox, e.fromY + oy, e.x + ox, e.y + oy);
			}
			e.animation.draw(g, e.x + ox, e.y + oy);
		}
	}
}
