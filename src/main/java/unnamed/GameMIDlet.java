/*
 * The MIDlet that starts the game: it shows the one Game canvas and runs its loop while active.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {
	Game game;

	protected void startApp() {
		if (game == null) {
			DrawUtil.midlet = this;
			game = new Game();
		}
		Display.getDisplay(this).setCurrent(game);
		game.start();
	}

	protected void pauseApp() {
		game.running = false;
	}

	protected void destroyApp(boolean unconditional) {
		game.running = false;
	}
}
