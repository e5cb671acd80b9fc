/*
 * The game canvas. Its loop thread ticks the current screen, repaints and sleeps a frame; paint
 * and keyPressed go to the screen that phase names: 0 the splash, 1 the product menu, 2 the play
 * field. It also holds the state that the play field's objects share.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas implements Runnable {
	/**
	 * Milliseconds the loop sleeps between ticks.
	 */
	static final int FRAME_TIME = 50;
	/**
	 * Damage that an enemy does to the entity it reaches.
	 */
	static final int ENEMY_DAMAGE = 100;

	static final Viewport viewport = new Viewport();
	static int phase;
	static Splash splash;
	static ProductMenu menu;

	static int builtMask, ownedMask;
	static int spawnX, spawnY;
	/**
	 * The 25 build cells, row-major: index = row * 5 + column. startField fills them with
	 * Tower.emptySlot, which is not read here since Tower builds its sentinels through this class.
	 */
	static final Tower[] towerSlots = new Tower[25];
	static int powerLimit;
	static final SoundPlayer soundPlayer = new SoundPlayer();
	/**
	 * Set when the towers change their look; the loop then paints at once.
	 */
	static boolean needsRedraw;
	/**
	 * World position of the build grid.
	 */
	static int originX = 20, originY = 50;
	/**
	 * Effects sheet animation shown where a tower is demolished.
	 */
	static int effectId;
	/**
	 * squads[p] holds squadCounts[p] squads of team p; the enemies are team 1.
	 */
	static final int[] squadCounts = new int[2];
	static final Squad[][] squads = new Squad[2][];
	/**
	 * Entities that the enemies damage when they reach them.
	 */
	static final Vector entities = new Vector();
	static final Vector buildings = new Vector();
	/**
	 * Cell under the cursor, as a towerSlots index.
	 */
	static int cursor;

	final Image logo;
	/**
	 * Cleared from other threads (pauseApp, destroyApp) to end the loop.
	 */
	volatile boolean running;

	Game() {
		setFullScreenMode(true);
		splash = new Splash(this);
		logo = splash.loadImage("logo");
	}

	/**
	 * Shown instead of the logo when there is none: the MIDlet's name on a black screen.
	 */
	static void drawFallback(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 128, 160);
		g.setColor(0xFFFFFF);
		g.setFont(Font.getDefaultFont());
		g.drawString(DrawUtil.midlet.getAppProperty("MIDlet-Name"), 64, 80, Graphics.BASELINE | Graphics.HCENTER);
	}

	final void start() {
		if (!running) {
			running = true;
			new Thread(this).start();
		}
	}

	public final void run() {
		long last = System.currentTimeMillis();
		while (running) {
			long now = System.currentTimeMillis();
			tick(now, (int) (now - last));
			last = now;
			repaint();
			if (needsRedraw) {
				needsRedraw = false;
				serviceRepaints();
			}
			try {
				Thread.sleep(FRAME_TIME);
			} catch (InterruptedException e) {
				// the next tick comes early
			}
		}
	}

	final synchronized void tick(long syst, int delta) {
		if (phase == 1) {
			menu.handleInput();
			if (!menu.running) {
				Screen.advance();
			}
		} else if (phase == 2) {
			updateField(syst, delta);
		}
	}

	protected final synchronized void paint(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (phase == 0) {
			splash.paint(g);
		} else if (phase == 1) {
			menu.paint(g);
		} else {
			paintField(g);
		}
	}

	protected final synchronized void keyPressed(int keyCode) {
		int action = keyCode == -6 || keyCode == -7 ? 0 : getGameAction(keyCode);
		if (phase == 0) {
			splash.onAction();
		} else if (phase == 1) {
			menu.addKeyFlags(keyCode == -6 ? 0x1 : keyCode == -7 ? 0x2 : action == LEFT ? 0x20 : action == RIGHT ? 0x40 : action == UP ? 0x8 : action == DOWN ? 0x10 : action == FIRE ? 0x4 : 0);
		} else if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			build(keyCode - KEY_NUM0);
		} else if (action == FIRE) {
			demolish();
		} else if (action != 0) {
			int col = cursor % 5 + (action == LEFT ? -1 : action == RIGHT ? 1 : 0);
			int row = cursor / 5 + (action == UP ? -1 : action == DOWN ? 1 : 0);
			moveCursor(Math.max(0, Math.min(4, col)), Math.max(0, Math.min(4, row)));
		}
	}

	/**
	 * Hosts the product menu, or moves straight on when the descriptor turns it off. Its images
	 * come from the splash's loader.
	 */
	static void openMenu() {
		menu = new ProductMenu() {
			public Image loadImage(String id) {
				return splash.loadImage(id);
			}
		};
		int[] body = {Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000};
		int[] option = {Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xC0C0C0};
		int[] selected = {Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF};
		menu.resources = new Object[] {body, option, selected, body, selected};
		menu.loadProductTable(DrawUtil.readResource("/products.bin"));
		menu.readAppProperties();
		if (menu.menuMode == 0) {
			Screen.advance();
		} else {
			menu.initialize();
		}
	}

	/**
	 * Loads the sheets and sets up the level: the base and two power towers, two buildings and
	 * one squad of enemies coming in from the east.
	 */
	static void startField() {
		Tower.frameSet = new SpriteSheet("towers");
		Tower.labelRenderer = new SpriteSheet("labels");
		Building.sprites = new SpriteSheet("buildings");
		Effects.sheet = new SpriteSheet("effects");
		viewport.viewWidth = 128;
		viewport.viewHeight = 160;
		Grid.gridPaint = Image.createImage(Grid.WIDTH, Grid.HEIGHT);
		Graphics g = Grid.gridPaint.getGraphics();
		g.setColor(LineDrawer.rgb(1));
		g.fillRect(0, 0, Grid.WIDTH, Grid.HEIGHT);
		for (int i = 0; i < towerSlots.length; i++) {
			towerSlots[i] = Tower.emptySlot;
		}
		powerLimit = 10;
		Tower base = new Tower((byte) 0, 0, (byte) 0, (byte) 2, false);
		setCell(0, 2, base);
		base.restoreHealth();
		setCell(0, 0, new Tower((byte) 1, 0, (byte) 0, (byte) 0, false));
		setCell(0, 4, new Tower((byte) 1, 0, (byte) 0, (byte) 4, false));
		buildings.addElement(new Building((byte) 0, (short) 170, (short) 175, (byte) 7, 1, 2));
		buildings.addElement(new Building((byte) 1, (short) 180, (short) 40, (byte) 4, 1, 2));
		Target[] enemies = new Target[5];
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new Target(220 + 80 * i, 100, 0);
		}
		squads[1] = new Squad[] {new Squad(enemies)};
		squadCounts[1] = 1;
		Tower.recalcTotals();
		Tower.updateMode();
		moveCursor(2, 2);
	}

	static void setCell(int gx, int gy, Tower tower) {
		towerSlots[gy * 5 + gx] = tower;
	}

	static void register(Entity e) {
		entities.addElement(e);
	}

	/**
	 * A tower that leaves the field (count -1) is no longer an entity that the enemies damage.
	 */
	static void adjustCount(Tower tower, int count) {
		if (count < 0) {
			entities.removeElement(tower);
		}
	}

	static void spawnEffect(int kind, int x, int y, int anim, int repeats) {
		Effects.spawn(kind, anim, x, y, repeats);
	}

	/**
	 * The world position of the middle of cell (col, row), as Tower.setGridPosition projects it.
	 */
	static int cellX(int col, int row) {
		return originX + row * 10 + col * 24 + 12;
	}

	static int cellY(int col, int row) {
		return originY + row * 24 - col * 10 + 12;
	}

	/**
	 * Moves the cursor and centres the view on it, as far as the world's edges allow.
	 */
	static void moveCursor(int col, int row) {
		cursor = row * 5 + col;
		viewport.viewX = Math.max(0, Math.min(Grid.WIDTH - viewport.viewWidth, cellX(col, row) - 64));
		viewport.viewY = Math.max(0, Math.min(Grid.HEIGHT - viewport.viewHeight, cellY(col, row) - 80));
	}

	/**
	 * Starts a delayed build of a tower of the given type on the cell under the cursor, if empty.
	 */
	static void build(int type) {
		if (towerSlots[cursor] == Tower.emptySlot) {
			setCell(cursor % 5, cursor / 5, new Tower((byte) type, 0, (byte) (cursor % 5), (byte) (cursor / 5), true));
		}
	}

	/**
	 * Demolishes the tower under the cursor, if any, and settles the power mode.
	 */
	static void demolish() {
		if (towerSlots[cursor].type >= 0) {
			towerSlots[cursor].demolish(cursor);
			towerSlots[cursor] = Tower.emptySlot;
			Tower.updateMode();
		}
	}

	/**
	 * Updates the towers, moves the enemies toward the base, lets those that reach an entity
	 * damage it, drops the dead and runs the effects.
	 */
	static void updateField(long syst, int delta) {
		for (int i = 0; i < towerSlots.length; i++) {
			towerSlots[i].update(syst, delta);
		}
		for (int i = 0; i < squadCounts[1]; i++) {
			Squad squad = squads[1][i];
			int alive = 0;
			for (int j = 0; j < squad.count; j++) {
				Target t = squad.targets[j];
				if (t.alive) {
					t.screenX += sign(Tower.baseX - t.screenX);
					t.screenY += sign(Tower.baseY - t.screenY);
					for (int k = 0; k < entities.size(); k++) {
						Entity e = (Entity) entities.elementAt(k);
						int dx = e.getX() - t.screenX, dy = e.getY() - t.screenY;
						if (dx * dx + dy * dy <= 64) {
							e.takeDamage(ENEMY_DAMAGE);
							t.alive = false;
							break;
						}
					}
				}
				if (t.alive) {
					squad.targets[alive++] = t;
				}
			}
			squad.count = alive;
		}
		Effects.update(syst, delta);
	}

	private static int sign(int v) {
		return v > 0 ? 1 : v < 0 ? -1 : 0;
	}

	/**
	 * Draws the field on the 128x160 screen: the grid layer, buildings, towers, enemies, effects
	 * and the cursor.
	 */
	static void paintField(Graphics g) {
		int ox = viewport.width - viewport.viewX, oy = viewport.height - viewport.viewY;
		g.setClip(viewport.width, viewport.height, 128, 160);
		g.drawImage(Grid.gridPaint, ox, oy, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < buildings.size(); i++) {
			Building b = (Building) buildings.elementAt(i);
			b.ready = true;
			b.paint(g);
		}
		for (int i = 0; i < towerSlots.length; i++) {
			towerSlots[i].paint(g);
		}
		g.setColor(0xFF0000);
		for (int i = 0; i < squadCounts[1]; i++) {
			for (int j = 0; j < squads[1][i].count; j++) {
				Target t = squads[1][i].targets[j];
				g.fillRect(t.screenX + ox - 3, t.screenY + oy - 3, 6, 6);
			}
		}
		Effects.paint(g, ox, oy);
		g.setColor(0xFFFFFF);
		g.drawRect(cellX(cursor % 5, cursor / 5) + ox - 8, cellY(cursor % 5, cursor / 5) + oy - 8, 16, 16);
	}
}
