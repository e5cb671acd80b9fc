/*
 * The play field as the game sets it up: the base at cell (0, 2), type 1 towers at (0, 0) and
 * (0, 4), two buildings and one squad of enemies, with the cursor on cell (2, 2).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class FieldTest {
	/**
	 * The palette colours of LineDrawer.rgb: index 1 gives 1 * 255 / 100 = 2, so 0x020202; 80
	 * gives 204, so 0xCCCCCC; 90 gives 229, so 0xE5E5E5.
	 */
	private static final int GROUND = 0x020202, OUTLINE = 0xCCCCCC, BORDER = 0xE5E5E5;
	private Host host;
	/**
	 * The syst that run hands to tick; it restarts at 0 for each test.
	 */
	private long clock;

	@Before
	public void startField() throws Exception {
		host = Host.get();
		host.startField();
		clock = 0;
	}

	/**
	 * One tick with delta ms, so run(2000) is a single tick, not forty loop frames.
	 */
	private void run(int ms) {
		clock += ms;
		host.game.tick(clock, ms);
	}

	/**
	 * Builds a tower of the type at (col, row) and waits out its delayed build.
	 */
	private Tower build(int col, int row, int type) {
		Game.moveCursor(col, row);
		// '0' + type equals Canvas.KEY_NUM0 + type, which keyPressed turns into Game.build(type)
		// on the cursor's cell.
		host.keys(new int[] {'0' + type});
		run(2000);
		// The same row * 5 + col index that Game.setCell writes.
		return Game.towerSlots[row * 5 + col];
	}

	private static int gridPixel(int x, int y) {
		return Host.pixel(Grid.gridPaint, x, y);
	}

	@Test
	public void digitBuildsADelayedTowerThatActivatesAfter2000Ms() {
		assertEquals(GROUND, gridPixel(95, 73));
		host.keys(new int[] {'3'});
		// Index 12 is cell (2, 2), where startField left the cursor.
		Tower tower = Game.towerSlots[12];
		assertEquals(3, tower.type);
		assertEquals(3, tower.state);
		assertEquals(OUTLINE, gridPixel(95, 73));
		assertEquals(0, Tower.usedPower);
		// The build completes on exactly its 2000th millisecond: not after 1999, but after one
		// more.
		run(1999);
		assertEquals(3, tower.state);
		assertFalse(Game.entities.contains(tower));
		run(1);
		assertEquals(1, tower.state);
		assertEquals(5, Tower.usedPower);
		assertTrue(Game.entities.contains(tower));
		// the level's own towers were built at once
		assertEquals(1, Game.towerSlots[10].state);
		assertEquals(30, Tower.bonusPower);
	}

	@Test
	public void digitOnAnOccupiedCellBuildsNothing() {
		Game.moveCursor(0, 2);
		Tower base = Game.towerSlots[10];
		host.keys(new int[] {'3'});
		assertSame(base, Game.towerSlots[10]);
	}

	@Test
	public void towersGoUnpoweredWhenUsageExceedsTheAllowanceAndBackWhenItFits() {
		build(2, 2, 9);
		assertEquals(1, Game.towerSlots[12].state);
		build(3, 2, 3);
		assertEquals(25, Tower.usedPower);
		// Flag 77 is 1 while the towers run unpowered.
		assertEquals(1, Settings.flags[77]);
		// Cells (0, 0), (0, 2), (2, 2), (3, 2) and (0, 4): every tower on the field, not only the
		// new ones.
		int[] built = {0, 10, 12, 13, 20};
		for (int i = 0; i < built.length; i++) {
			assertEquals(2, Game.towerSlots[built[i]].state);
		}
		// The cursor is still on (3, 2), index 13, from the last build.
		host.keys(new int[] {Host.FIRE});
		assertSame(Tower.emptySlot, Game.towerSlots[13]);
		assertEquals(0, Settings.flags[77]);
		assertEquals(1, Game.towerSlots[12].state);
		assertEquals(1, Game.towerSlots[10].state);
	}

	@Test
	public void poweredType3ShootsATargetInRangeOncePer500Ms() {
		Tower tower = build(2, 2, 3);
		Squad squad = Game.squads[1][0];
		Target south = squad.targets[0];
		south.screenX = tower.screenX;
		south.screenY = tower.screenY + 50;
		run(50);
		assertFalse(south.alive);
		// In updateField the towers update before the enemies move, so a target shot in a tick is
		// dropped from count in that same tick.
		assertEquals(4, squad.count);
		assertEquals(1, Effects.list.size());
		Object shot = Effects.list.elementAt(0);
		// it turned its aim from east toward the south and draws the label there
		assertEquals(0xFFFFFF, Host.pixel(host.paint(), 67, 71));

		// After that compaction, targets[0] is the squad's next enemy.
		squad.targets[0].screenX = tower.screenX + 40;
		run(100);
		assertEquals(4, squad.count);
		assertSame(shot, Effects.list.elementAt(0));
		// The clock is now 2550: the first shot's effect has expired, and no second shot has come
		// yet.
		run(400);
		assertEquals(4, squad.count);
		assertEquals(0, Effects.list.size());
		// At 2600 the second shot kills and spawns a new effect.
		run(50);
		assertEquals(3, squad.count);
		assertEquals(1, Effects.list.size());
	}

	@Test
	public void unpoweredType3DoesNotShoot() {
		Tower tower = build(2, 2, 3);
		// A type 9 tower next to it pushes usage past the allowance.
		build(3, 2, 9);
		assertEquals(2, tower.state);
		Target target = Game.squads[1][0].targets[0];
		target.screenX = tower.screenX + 20;
		target.screenY = tower.screenY;
		run(50);
		assertTrue(target.alive);
		assertEquals(0, Effects.list.size());
	}

	@Test
	public void demolishClearsTheOutlineRedrawsNeighboursAndGivesPowerBack() {
		// a pending build has drawn no power yet, so it gives none back
		host.keys(new int[] {'3', Host.FIRE});
		assertSame(Tower.emptySlot, Game.towerSlots[12]);
		assertEquals(0, Tower.usedPower);
		build(2, 1, 1);
		build(2, 2, 3);
		assertEquals(5, Tower.usedPower);
		host.keys(new int[] {Host.FIRE});
		assertEquals(GROUND, gridPixel(95, 73));
		// where the cleared edge crossed the neighbour's outline, the neighbour's stays
		assertEquals(OUTLINE, gridPixel(87, 73));
		assertEquals(0, Tower.usedPower);
		assertEquals(45, Tower.bonusPower);
		assertEquals(1, Effects.list.size());
	}

	@Test
	public void enemyReachingTheBaseDamagesIt() {
		Tower base = Game.towerSlots[10];
		assertEquals(1, Settings.flags[72]);
		Target target = Game.squads[1][0].targets[0];
		// Four pixels east, the enemy first steps one pixel toward the base, so it is well inside
		// the squared distance of 64 that counts as reaching an entity.
		target.screenX = Tower.baseX + 4;
		target.screenY = Tower.baseY;
		run(50);
		assertFalse(target.alive);
		// Lowered by one hit of Game.ENEMY_DAMAGE, 100.
		assertEquals(1400, base.health);
		assertEquals(1, Settings.flags[73]);
		assertEquals(0, Settings.flags[72]);
		// the health bar over the base, at screen (16, 100)
		assertEquals(0x0000FF, Host.pixel(host.paint(), 24, 90));
	}

	@Test
	public void buildingsAreDrawnWhileVisibleAndInTheViewport() {
		Building bordered = (Building) Game.buildings.elementAt(0);
		Building plain = (Building) Game.buildings.elementAt(1);
		assertEquals(BORDER, gridPixel(170, 155));
		assertTrue(Game.entities.contains(bordered));
		assertFalse(Game.entities.contains(plain));
		// Cell (4, 4) lies at world (168, 118); the view is clamped to (72, 20), the world's
		// bottom-right corner.
		Game.moveCursor(4, 4);
		assertEquals(0x8B5A2B, Host.pixel(host.paint(), 85, 130));

		// A new mutable image starts white, so a white pixel means nothing was drawn there.
		Image image = Image.createImage(128, 160);
		// Same as the first building except the fourth argument, 0 instead of 7; it draws nothing.
		Building hidden = new Building((byte) 0, (short) 170, (short) 175, (byte) 0, 1, 2);
		hidden.paint(image.getGraphics());
		assertEquals(0xFFFFFF, Host.pixel(image, 85, 130));
		// Cell (0, 0) is at (32, 62), so the view clamps to (0, 0), and both buildings lie outside
		// the 128 pixels shown.
		Game.moveCursor(0, 0);
		// paintField sets ready before each paint, and the test does the same here.
		plain.ready = true;
		plain.paint(image.getGraphics());
		bordered.ready = true;
		bordered.paint(image.getGraphics());
		assertEquals(0xFFFFFF, Host.pixel(image, 85, 130));
	}
}
