/*
 * Shows the logo centred on the 128x160 screen, or the fallback drawing when no logo exists. Any
 * action moves on to the next screen.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Splash extends Widget {
	private final Game game;

	Splash(Game game) {
		this.game = game;
	}

	public final Image loadImage(String name) {
		// Loads a lowercased PNG from the jar root and returns null when there is none or on
		// IOException.
		InputStream in = "".getClass().getResourceAsStream("/" + name.toLowerCase() + ".png");
		if (in == null) {
			return null;
		}
		try {
			return Image.createImage(in);
		} catch (IOException ioe) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException ioe) {
				// the image, if any, is already read
			}
		}
	}

	public final void paint(Graphics g) {
		if (game.logo != null) {
			g.drawImage(game.logo, 64, 80, Graphics.VCENTER | Graphics.HCENTER);
		} else {
			Game.drawFallback(g);
		}
	}

	protected final void onAction() {
		Screen.advance();
	}
}
