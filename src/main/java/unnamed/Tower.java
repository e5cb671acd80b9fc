/*
 * Models a tower on a 5x5 build grid. The constructor sets its health, draws its isometric tile
 * outline and either activates it at once or holds it in state 3 for 2000 ms. Activation adds the
 * tower's power draw to static totals that all towers share. updateMode compares those totals with
 * Game.powerLimit and switches every built tower between state 1 and state 2, each with its own
 * animation set. In state 1, type 3 towers scan squad 1 targets each update and fire at most once
 * per 500 ms; demolish reverses the power bookkeeping and redraws neighbouring outlines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Tower extends Entity implements Updatable {
	static final int[] maxHealthTable = new int[] {1500, 900, 950, 1000, 1200, 1200, 1000, 1100, 900, 1300, 0};
	public static SpriteSheet labelRenderer;
	static SpriteSheet frameSet;
	static int activeMask, totalMask;
	/**
	 * Shared sentinels with negative types, so the constructor skips the build block and update
	 * and paint return at once.
	 */
	static final Tower emptySlot = new Tower((byte) -3, 1, (byte) 1, (byte) 1, false);
	static final Tower blockedSlot = new Tower((byte) -2, 1, (byte) 1, (byte) 1, false);
	static final Tower ghostSlot = new Tower((byte) -1, 1, (byte) 1, (byte) 1, false);
	public static int difficulty = 1, speed = 1, multiplier = 1;
	public static int baseX, baseY;

	// powerCost[type] = power used by an active tower of that type
	private static int[] powerCost = new int[] {0, 0, 8, 5, 8, 10, 8, 10, 5, 20};
	/**
	 * bonusPower grows by 15 for each active type 1 tower; usedPower is the sum of powerCost over
	 * active towers.
	 */
	static int bonusPower, usedPower;

	private int attackRangeSq = 10000;
	private int buildTimer;
	public byte type = -1;
	
	public int[] pathCells;
	public int levelIndex = 0;
	public int health = 1500;
	public int maxHealth = 1500;
	/**
	 * 1 when power suffices, 2 when usage exceeds the allowance, 3 while a delayed build is
	 * pending.
	 */
	public int state = 0;
	private int cooldown, aimAngle;

	private Animation animation;

	/**
	 * Projects grid cells isometrically: gx=1, gy=0 gives screenX = ox+36, screenY = oy+2. It then
	 * draws the four tile edges in the given colour, 80 for built and 1 for cleared.
	 */
	final void setGridPosition(int gx, int gy, byte color) {
		int ox = Game.originX, oy = Game.originY;
		screenX = (ox + ((gy * 10) + (gx * 24) + 12));
		screenY = (oy + ((gy * 24) - (gx * 10) + 12));
		int p1x = ox + ((gy * 10) + (gx * 24) - 5);
		int p1y = oy + ((gy * 24) - gx * 10 - 5);
		int p2x = ox + (((gy + 1) * 10) + ((gx + 1) * 24));
		int p2y = oy + (((gy + 1) * 24) - ((gx + 1) * 10)) + 10;
		int p3x = p1x + 24;
		int p3y = p1y;
		int p4x = ox + (gy + 1) * 10 + (gx * 24) + 5;
		int p4y = oy + (gy + 1) * 24 - (gx * 10) + 5;
		LineDrawer.drawLine(p1x, p1y, p3x, p3y, color, Grid.gridPaint, true);
		LineDrawer.drawLine(p1x, p1y, p4x, p4y, color, Grid.gridPaint, true);
		LineDrawer.drawLine(p2x, p2y, p3x, p3y, color, Grid.gridPaint, true);
		LineDrawer.drawLine(p2x, p2y, p4x, p4y, color, Grid.gridPaint, true);
	}

	public Tower(byte type, int team, byte gridX, byte gridY, boolean delayedBuild) {
		this.team = team;
		this.type = type;
		// if the type is >= 0: build; if == 0: also register as base
		if (this.type >= 0) {
			animation = new Animation(frameSet);
			animation.play(10, 0, 1);
			state = 1;
			// Phase 6 builds are left out of the built and owned masks.
			if (team == 0 && Game.phase != 6) {
				Game.builtMask |= (1 << this.type);
				Game.ownedMask |= 1 << this.type;
			}
			health = Tower.maxHealthTable[this.type];
			maxHealth = health;
			setGridPosition(gridX, gridY, (byte) 80);
			// A delayed tower draws no power until update counts buildTimer down and calls
			// activate.
			if (delayedBuild) {
				state = 3;
				buildTimer = 2000;
			} else {
				activate();
			}
			// The grid cell holds the shared ghostSlot sentinel, not this tower.
			Game.setCell(gridX, gridY, Tower.ghostSlot);
		}
		if (type == 0) {
			baseX = screenX;
			baseY = screenY;
			Game.spawnX = gridX;
			Game.spawnY = gridY;
		}
		Game.adjustCount(this, 1);
	}

	/**
	 * Types 0 and 1 are forced to state 1. Other types keep their current state: 1 from the
	 * constructor, or 2 when update calls this, which selects the alternate animation at type+11.
	 */
	private void activate() {
		if (type == 1) {
			state = 1;
			bonusPower += 15;
		} else if (type == 0) {
			state = 1;
		}
		usedPower += powerCost[type];
		Game.register(this);
		if (state == 2) {
			animation.play(type + 11, 0, 1);
		} else {
			animation.play(type, 0, 1);
		}
	}

	/**
	 * Rebuilds both totals from scratch, skipping sentinels and pending builds, unlike the running
	 * updates in activate and demolish.
	 */
	public static void recalcTotals() {
		usedPower = 0;
		bonusPower = 0;
		for (int i = 0; i < Game.towerSlots.length; i++) {
			if (Game.towerSlots[i].type < 0 || Game.towerSlots[i].state == 3) {
				continue;
			}
			if (Game.towerSlots[i].type == 1) {
				bonusPower += 15;
			}
			usedPower += powerCost[Game.towerSlots[i].type];
		}
	}
	
	public static void updateMode() {
		int state = 0;
		// With two type 1 towers (bonusPower 30), powerLimit 10 and usedPower 18, 18 <= 20 gives
		// state 1. One more type 3 tower makes it 23 > 20, giving state 2.
		if (usedPower <= bonusPower - Game.powerLimit) {
			// flags[77] holds the last mode, so the sound plays only when the mode changes.
			if (Settings.flags[77] != 0) {
				Game.soundPlayer.play(0, -1, -1);
			}
			state = 1;
			Settings.flags[77] = 0;
		} else {
			if (Settings.flags[77] != 1) {
				Game.soundPlayer.play(0, 0, 1);
			}
			state = 2;
			Settings.flags[77] = 1;
		}
		for (int i = 0; i < Game.towerSlots.length; i++) {
			if (Game.towerSlots[i].type >= 0 && Game.towerSlots[i].state != 3) {
				// Animations restart only for towers whose state actually changes.
				if (state == 1 && Game.towerSlots[i].state != state) {
					Game.towerSlots[i].animation.play(Game.towerSlots[i].type, 0, 1);
				} else if (state == 2 && Game.towerSlots[i].state != state) {
					Game.towerSlots[i].animation.play(Game.towerSlots[i].type + 11, 0, 1);
				}
				Game.towerSlots[i].state = state;
			}
		}
		Game.needsRedraw = true;
	}

	/**
	 * ind is a row-major slot index, so 7 gives row 1, column 2. The state is not changed here and
	 * updateMode is not called.
	 */
	public final void demolish(int ind) {
		int r = ind / 5;
		int c = ind % 5;
		setGridPosition(c, r, (byte) 1);
		// A pending build (state 3) was never activated, so it has no power to give back.
		if (state != 3) {
			usedPower -= powerCost[type];
			if (type == 1) {
				bonusPower -= 15;
			}
		}
		Game.adjustCount(this, -1);
		if (Game.phase == 2 || Game.phase == 6 || Game.phase == 7) {
			Game.spawnEffect(0, screenX, screenY, Game.effectId, 2);
		}
		// update the adjacent tiles
		int mx, my, j;
		// Clearing this outline with colour 1 overdraws shared edges, so occupied neighbours are
		// redrawn in colour 80.
		for (int i = 0; i < Grid.neighbourOffsets.length; i++) {
			my = r + Grid.neighbourOffsets[i][1];
			mx = c + Grid.neighbourOffsets[i][0];
			j = mx + my * 5;
			if (mx >= 0 && mx < 5 && my >= 0 && my < 5) {
				if (Game.towerSlots[j].type >= 0) {
					Game.towerSlots[j].setGridPosition(mx, my, (byte) 80);
				}
			}
		}
		pathCells = null;
	}

	public final void update(long syst, int delta) {
		if (type < 0) {
			return;
		}
		// On expiry the tower is set to state 2 before activate, so the alternate animation
		// starts; updateMode then settles the real mode.
		if (state == 3) {
			buildTimer -= delta;
			if (buildTimer <= 0) {
				state = 2;
				activate();
				Tower.updateMode();
			}
		}
		boolean applyFlag = false;
		Target[] ts;
		int p, dx, dy;
		if (type == 3 && state == 1) {
			p = 1;
			for (int i = 0; i < Game.squadCounts[p]; i++) {
				ts = Game.squads[p][i].targets;
				for (int j = 0, stop = Game.squads[p][i].count; j < stop; j++) {
					dx = (ts[j].screenX - screenX);
					dy = (ts[j].screenY - screenY);
					// out of range skips to the next target
					if (dx * dx + dy * dy > attackRangeSq) {
						continue;
					}
					// only one shot per cooldown period, and it kills its target
					if (!applyFlag) {
						if (cooldown <= 0) {
							applyFlag = true;
							ts[j].alive = false;
							aimAngle = Geometry.turn(dx, dy, aimAngle);
							Effects.spawn(1, 12 - ts[j].kind, syst, this, ts[j], 0);
							cooldown = 500;
						}
					}
				}
			}
		}
		// cooldown keeps falling below zero between shots; any value of 0 or less allows the next
		// one.
		cooldown -= delta;
		this.animation.advance(delta);
	}

	public final void paint(Graphics g) {
		if (type < 0) {
			return;
		}
		// World-to-screen conversion with the viewport's width and height as the screen offset.
		int x = screenX - Game.viewport.viewX + Game.viewport.width;
		int y = screenY - Game.viewport.viewY + Game.viewport.height;

		// skip when outside the 128x160 screen
		if (x + 12 < Game.viewport.width || x - 12 > 128 || y + 12 < Game.viewport.height || y - 12 > 160) {
			return;
		}
		
		animation.draw(g, x, y);
		// Frame 10 is the build animation started in the constructor. Otherwise type 3 draws its
		// aim label at the frame offset and moves the health bar up 5.
		if (type == 3 && animation.frame != 10) {
			x += frameSet.frameOffset(animation.frame, 0, 1, 0);
			y += frameSet.frameOffset(animation.frame, 0, 1, 1);
			labelRenderer.drawLabel(aimAngle, g, x, y);
			y -= 5;
		}
		
		// The bar is hidden at full health and at the 10000 value. Its fill is
		// health*18/maxHealth, so 900 of 1500 gives 10 pixels.
		if (health != maxHealth && health != 10000) {
			g.setColor(0xFF);
			g.fillRect(x - 10, y - 12, 20, 4);
			g.setColor(0xFFFFFF);
			g.fillRect(x - 10 - 1, y - 12 + 1, health * 18 / maxHealth, 2);
		}
	}

	public final void takeDamage(int amount) {
		// 10000 is pseudo-immortality
		if (health == 10000) {
			return;
		}
		health -= amount;
		// Any damage sets flags[73]; damage to the team 0 base clears flags[72], which
		// restoreHealth sets again.
		Settings.flags[73] = 1;
		if (type == 0 && team == 0) {
			Settings.flags[72] = 0;
		}
	}

	public final void restoreHealth() {
		health = maxHealth;
		if (type == 0) {
			Settings.flags[72] = 1;
		}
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

	/**
	 * Adds the current frame's offset from frameSet to the logical position.
	 */
	public final int getDrawX() {
		return screenX + frameSet.frameOffset(animation.frame, 0, 1, 0);
	}

	public final int getDrawY() {
		return screenY + frameSet.frameOffset(animation.frame, 0, 1, 1);
	}
}
