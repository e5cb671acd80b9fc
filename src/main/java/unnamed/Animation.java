/*
 * Plays one animation of a sprite sheet at a time, a frame every FRAME_TIME milliseconds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class Animation {
	static final int FRAME_TIME = 150;
	private final SpriteSheet sheet;
	/**
	 * The animation now playing.
	 */
	int frame;
	/**
	 * The sheet's sprite id of the frame now shown.
	 */
	int spriteId;
	private int index, time;
	private boolean loop;

	Animation(SpriteSheet sheet) {
		this.sheet = sheet;
	}

	/**
	 * Starts animation anim at frame first; loop 1 repeats it, 0 holds its last frame.
	 */
	final void play(int anim, int first, int loop) {
		frame = anim;
		index = first;
		time = 0;
		this.loop = loop != 0;
		spriteId = sheet.animStart[anim] + first;
	}

	final void advance(int delta) {
		time += delta;
		while (time >= FRAME_TIME) {
			time -= FRAME_TIME;
			if (index + 1 < sheet.frameCount(frame)) {
				index++;
			} else if (loop) {
				index = 0;
			}
		}
		spriteId = sheet.animStart[frame] + index;
	}

	final void draw(Graphics g, int x, int y) {
		sheet.draw(spriteId, g, x, y);
	}
}
