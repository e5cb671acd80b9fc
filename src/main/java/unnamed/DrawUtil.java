/*
 * Text and resource helpers for the product menu. useResource picks the font and colour that the
 * next calls measure and draw with, and resetClip picks the Graphics that they draw on. Labels
 * are the lines of the text resource /text.txt, numbered from 0.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

final class DrawUtil {
	/**
	 * Pixels that fontHeight() adds below each line of text.
	 */
	private static final int LINE_GAP = 2;
	/**
	 * Set when the MIDlet starts; the menu reads the descriptor through it.
	 */
	static MIDlet midlet;
	private static Graphics graphics;
	private static Font font;
	private static int color;
	private static String[] texts;

	private DrawUtil() {
	}

	/**
	 * resource is an int[] of Font face, style, size and an RGB colour.
	 */
	static void useResource(Object resource) {
		int[] r = (int[]) resource;
		font = Font.getFont(r[0], r[1], r[2]);
		color = r[3];
	}

	/**
	 * The distance from one line of text to the next.
	 */
	static int fontHeight() {
		return font.getHeight() + LINE_GAP;
	}

	/**
	 * The spacing that fontHeight() counts below each line, so fontHeight() - fontAscent() is
	 * the height of one line alone.
	 */
	static int fontAscent() {
		return LINE_GAP;
	}

	/**
	 * Loads label id into reuse, or into a new Sprite when reuse is null.
	 */
	static Sprite loadSprite(short id, Sprite reuse) {
		if (texts == null) {
			texts = split(new String(readResource("/text.txt")), '\n');
		}
		Sprite s = reuse == null ? new Sprite() : reuse;
		s.text = texts[id].trim();
		return s;
	}

	static void drawSprite(Sprite label, int x, int y, int anchor) {
		graphics.setFont(font);
		graphics.setColor(color);
		graphics.drawString(label.text, x, y, anchor);
	}

	static int spriteWidth(Sprite label) {
		return font.stringWidth(label.text);
	}

	/**
	 * Wraps the label into lines no wider than width, breaking after spaces and always at
	 * breakChar. Element 0 of the result is the line count n; elements 2i-1 and 2i are the start
	 * and end of line i in the text, for i from 1 to n. The result is reuse when that is large
	 * enough.
	 */
	static short[] makeFrames(Sprite label, short[] reuse, int width, short breakChar) {
		String s = label.text;
		int len = s.length();
		short[] out = reuse != null && reuse.length >= 2 * len + 3 ? reuse : new short[2 * len + 3];
		int n = 0, start = 0, end, space;
		do {
			end = start;
			space = -1;
			// grow the line while it fits; the first character always goes in
			while (end < len && s.charAt(end) != breakChar && (end == start || font.substringWidth(s, start, end + 1 - start) <= width)) {
				if (s.charAt(end) == ' ') {
					space = end;
				}
				end++;
			}
			// a line cut inside a word goes back to the word's start
			if (end < len && s.charAt(end) != breakChar && s.charAt(end) != ' ' && space > start) {
				end = space;
			}
			n++;
			out[2 * n - 1] = (short) start;
			out[2 * n] = (short) end;
			start = end < len && (s.charAt(end) == ' ' || s.charAt(end) == breakChar) ? end + 1 : end;
		} while (start < len);
		out[0] = (short) n;
		return out;
	}

	/**
	 * Draws lines first to last of a makeFrames result, one font height apart. With VCENTER the
	 * block of lines is centred on y; otherwise y is the top of the first line.
	 */
	static void drawFrames(Sprite label, short[] lines, int first, int last, int x, int y, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= ((last - first + 1) * fontHeight() - fontAscent()) / 2;
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
		}
		graphics.setFont(font);
		graphics.setColor(color);
		for (int i = first; i <= last; i++) {
			graphics.drawString(label.text.substring(lines[2 * i - 1], lines[2 * i]), x, y, anchor);
			y += fontHeight();
		}
	}

	/**
	 * Big-endian short at pos.
	 */
	static short readShort(byte[] bytes, int pos) {
		return (short) (((bytes[pos] & 0xFF) << 8) | (bytes[pos + 1] & 0xFF));
	}

	/**
	 * Opens g's clip to the menu's 132x176 screen and makes g the target of the draw calls.
	 */
	static void resetClip(Graphics g) {
		graphics = g;
		g.setClip(0, 0, 132, 176);
	}

	/**
	 * The whole of a resource from the jar root, e.g. "/text.txt".
	 */
	static byte[] readResource(String name) {
		InputStream in = DrawUtil.class.getResourceAsStream(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[512];
		try {
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				out.write(buf, 0, n);
			}
			in.close();
		} catch (IOException e) {
			// what was read so far is returned
		}
		return out.toByteArray();
	}

	/**
	 * The parts of s between the separators c.
	 */
	static String[] split(String s, char c) {
		int n = 1;
		for (int i = s.indexOf(c); i >= 0; i = s.indexOf(c, i + 1)) {
			n++;
		}
		String[] parts = new String[n];
		int start = 0;
		for (int i = 0; i < n; i++) {
			int end = i == n - 1 ? s.length() : s.indexOf(c, start);
			parts[i] = s.substring(start, end);
			start = end + 1;
		}
		return parts;
	}
}
