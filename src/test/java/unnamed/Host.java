/*
 * Test helper: starts the game's MIDlet once in MicroEmulator's headless host, with the loop
 * stopped so that the tests drive ticks, keys and paints themselves. It stands between the
 * MIDlet and the host to change descriptor properties and to record platform requests and exits.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

final class Host implements MicroEmulator {
	static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	private static Host host;
	private final MicroEmulator real;
	/**
	 * Descriptor properties that replace the shipped ones; "" stands for an absent property.
	 */
	final Hashtable properties = new Hashtable();
	String requested;
	boolean destroyed;
	final Game game;

	private Host() throws InterruptedException {
		Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "src/main/jad/unnamed.jad", "unnamed.GameMIDlet"});
		real = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator(this);
		game = ((GameMIDlet) MIDletBridge.getCurrentMIDlet()).game;
		game.running = false;
		Thread.sleep(3 * Game.FRAME_TIME);
	}

	/**
	 * The host with the shipped descriptor and the game back at the splash.
	 */
	static Host get() throws InterruptedException {
		if (host == null) {
			host = new Host();
		}
		host.properties.clear();
		host.requested = null;
		host.destroyed = false;
		Game.phase = 0;
		return host;
	}

	/**
	 * Passes the splash and the menu with a fresh field: the level as startField builds it.
	 */
	void startField() {
		Game.entities.removeAllElements();
		Game.buildings.removeAllElements();
		Effects.list.removeAllElements();
		for (int i = 0; i < Settings.flags.length; i++) {
			Settings.flags[i] = 0;
		}
		Game.phase = 1;
		Screen.advance();
	}

	void keys(int[] codes) {
		for (int i = 0; i < codes.length; i++) {
			game.keyPressed(codes[i]);
			game.tick(0, 0);
		}
	}

	Image paint() {
		Image image = Image.createImage(176, 220);
		game.paint(image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	public String getAppProperty(String name) {
		String value = (String) properties.get(name);
		if (value == null) {
			return real.getAppProperty(name);
		}
		return value.length() == 0 ? null : value;
	}

	public boolean platformRequest(String url) {
		requested = url;
		return false;
	}

	public void notifyDestroyed(MIDletContext context) {
		destroyed = true;
	}

	public RecordStoreManager getRecordStoreManager() {
		return real.getRecordStoreManager();
	}

	public Launcher getLauncher() {
		return real.getLauncher();
	}

	public InputStream getResourceAsStream(String name) {
		return real.getResourceAsStream(name);
	}

	public void destroyMIDletContext(MIDletContext context) {
		real.destroyMIDletContext(context);
	}

	public int checkPermission(String permission) {
		return real.checkPermission(permission);
	}
}
