/*
 * A sheet of animations read from a text resource. Each line is one animation and holds its
 * frames, five numbers each: the box's x and y offset from the drawing position, its width and
 * height, and its colour in hex. Sprite ids number the frames of all lines in order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class SpriteSheet {
	/**
	 * animStart[a] is the sprite id of animation a's first frame; one more entry ends the last.
	 */
	final int[] animStart;
	private final int[][] boxes;

	SpriteSheet(String name) {
		String[] lines = DrawUtil.split(new String(DrawUtil.readResource("/" + name + ".txt")).trim(), '\n');
		Vector frames = new Vector();
		animStart = new int[lines.length + 1];
		for (int a = 0; a < lines.length; a++) {
			animStart[a] = frames.size();
			String[] tokens = DrawUtil.split(lines[a].trim(), ' ');
			for (int i = 0; i + 4 < tokens.length; i += 5) {
				int[] box = new int[5];
				for (int k = 0; k < 5; k++) {
					box[k] = Integer.parseInt(tokens[i + k], k == 4 ? 16 : 10);
				}
				frames.addElement(box);
			}
		}
		animStart[lines.length] = frames.size();
		boxes = new int[frames.size()][];
		frames.copyInto(boxes);
	}

	final int frameCount(int anim) {
		return animStart[anim + 1] - animStart[anim];
	}

	final void measure(int spriteId, Rect r) {
		int[] box = boxes[spriteId];
		r.offsetX = (short) box[0];
		r.offsetY = (short) box[1];
		r.width = (short) box[2];
		r.height = (short) box[3];
	}

	/**
	 * A point of frame frame of animation anim, relative to the drawing position: point 0 is the
	 * box's top left corner and point 1 the middle of its top edge. axis 0 gives x, 1 gives y.
	 */
	final int frameOffset(int anim, int frame, int point, int axis) {
		int[] box = boxes[animStart[anim] + frame];
		return axis == 0 ? box[0] + box[2] * point / 2 : box[1];
	}

	final void draw(int spriteId, Graphics g, int x, int y) {
		int[] box = boxes[spriteId];
		g.setColor(box[4]);
		g.fillRect(x + box[0], y + box[1], box[2], box[3]);
	}

	/**
	 * Draws the first frame of animation label at (x, y); the aim labels are one animation per
	 * aim angle.
	 */
	final void drawLabel(int label, Graphics g, int x, int y) {
		draw(animStart[label], g, x, y);
	}
}
