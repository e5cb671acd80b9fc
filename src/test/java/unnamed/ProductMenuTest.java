/*
 * The product menu as the game hosts it after the splash. The shipped descriptor is in wap mode
 * with GOLF (buy and catalogue links), RACE (catalogue only), NOPE (not in the table), LOG and
 * CHESS (buy only, no image).
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Tests the product menu shown after the splash through the shared Host. Each test calls open,
 * which resets the Host, overrides descriptor properties and presses FIRE to leave the splash. It
 * then feeds key codes, one tick each, and checks Game.phase, the recorded platform request, the
 * destroy flag or painted pixels. Game state is static, so every scenario begins with open or
 * Host.get.
 */
public class ProductMenuTest {
	private static final int LEFT = Host.LEFT, RIGHT = Host.RIGHT, DOWN = Host.DOWN, FIRE = Host.FIRE;
	private static final int SELECT = Host.SOFT_LEFT, BACK = Host.SOFT_RIGHT;
	private Host host;

	/**
	 * Passes the splash with the descriptor's mode and, where given, other product links.
	 */
	private void open(String mode, String[] properties) throws Exception {
		host = Host.get();
		host.properties.put("MG_Impl", mode);
		// Properties come as name/value pairs. An empty value hides the shipped property, because
		// Host.getAppProperty turns "" into null, and a null array keeps the descriptor as
		// shipped.
		for (int i = 0; properties != null && i < properties.length; i += 2) {
			host.properties.put(properties[i], properties[i + 1]);
		}
		host.keys(new int[] {FIRE});
	}

	/**
	 * Scans only rows 0 to 175 of the 176x220 image and stops at the first matching pixel.
	 */
	private static boolean columnHas(Image image, int x, int color) {
		for (int y = 0; y < 176; y++) {
			if (Host.pixel(image, x, y) == color) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void browsesTheDescriptorsProductsWithWrapAround() throws Exception {
		open("wap", null);
		assertEquals(1, Game.phase);
		assertArrayEquals(new int[] {0, 1, -1, 2}, Game.menu.entryProducts);
		Image golf = host.paint();
		assertEquals(0x004D8F, Host.pixel(golf, 1, 1));
		assertTrue(columnHas(golf, 66, 0x40A040));
		// LEFT from the first entry wraps to the last, chess, which has no image, so column 66
		// loses the green seen on golf.
		host.keys(new int[] {LEFT});
		Image chess = host.paint();
		assertFalse(columnHas(chess, 66, 0x40A040));
		assertTrue(columnHas(chess, 40, 0x000000));
		host.keys(new int[] {FIRE, SELECT});
		assertEquals("http://localhost/buy/chess", host.requested);
	}

	@Test
	public void nextWrapsFromTheLastEntryToTheFirst() throws Exception {
		open("wap", null);
		// Four RIGHT presses over the four entries come back to the first, so buying goes to golf.
		host.keys(new int[] {RIGHT, RIGHT, RIGHT, RIGHT, FIRE, SELECT});
		assertEquals("http://localhost/buy/golf", host.requested);
	}

	@Test
	public void buyOpensTheConfirmationWhichOnlyTheLeftSoftKeyConfirms() throws Exception {
		open("wap", null);
		host.keys(new int[] {FIRE, FIRE, DOWN});
		assertNull(host.requested);
		// BACK leaves the confirmation without a request. A confirmed request also ends the
		// MIDlet, seen as destroyed.
		host.keys(new int[] {BACK, RIGHT, FIRE, SELECT});
		assertEquals("http://localhost/catalogue/race", host.requested);
		assertTrue(host.destroyed);
	}

	@Test
	public void wapTogglesOnlyWhenBothOptionsAreShown() throws Exception {
		open("wap", null);
		// DOWN switches options only for golf, which has both links. Race and chess each show one
		// option, so DOWN leaves it in place.
		host.keys(new int[] {DOWN, FIRE, SELECT});
		assertEquals("http://localhost/catalogue/golf", host.requested);
		open("wap", null);
		host.keys(new int[] {RIGHT, DOWN, FIRE, SELECT});
		assertEquals("http://localhost/catalogue/race", host.requested);
		open("wap", null);
		host.keys(new int[] {LEFT, DOWN, FIRE, SELECT});
		assertEquals("http://localhost/buy/chess", host.requested);
	}

	@Test
	public void wapEntryWithNoLinkOffersNothing() throws Exception {
		// Removing LOG's catalogue link leaves its entry with no link at all, so SELECT opens
		// nothing and the menu keeps running.
		open("wap", new String[] {"MG_CATURI_LOG", ""});
		host.keys(new int[] {RIGHT, RIGHT, FIRE, SELECT});
		assertNull(host.requested);
		assertTrue(Game.menu.running);
	}

	@Test
	public void staticShowsTheInfoPageWhoseBackReturns() throws Exception {
		open("STATIC", null);
		host.keys(new int[] {FIRE, SELECT, DOWN});
		assertNull(host.requested);
		// The first BACK leaves the info page and the second leaves the main page for the play
		// field, phase 2.
		host.keys(new int[] {BACK, BACK});
		assertEquals(2, Game.phase);
	}

	@Test
	public void wapstaticBuysWithABuyLinkAndElseFallsBackToTheCatalogue() throws Exception {
		open("wapstatic", null);
		host.keys(new int[] {LEFT, FIRE, SELECT});
		assertEquals("http://localhost/buy/chess", host.requested);
		open("wapstatic", null);
		host.keys(new int[] {RIGHT, FIRE, SELECT});
		assertEquals("http://localhost/catalogue/race", host.requested);
		// Without RACE's catalogue link, wapstatic has no fallback.
		open("wapstatic", new String[] {"MG_CATURI_RACE", ""});
		host.keys(new int[] {RIGHT, FIRE, SELECT});
		assertNull(host.requested);
	}

	@Test
	public void backOnTheMainPageGoesOnToThePlayField() throws Exception {
		open("wap", null);
		host.keys(new int[] {BACK});
		assertEquals(2, Game.phase);
	}

	@Test
	public void menuIsSkippedWhenOffUnknownOrWithoutUsableProducts() throws Exception {
		String[] modes = {"", "off", "shop", "wap"};
		for (int i = 0; i < modes.length; i++) {
			// Each case must reach phase 2 right after the FIRE: the first three modes with GOLF,
			// and wap whose only product, NOPE, is missing from the table.
			open(modes[i], new String[] {"MG_PRODUCTS", i < 3 ? "GOLF" : "NOPE"});
			assertEquals(modes[i], 2, Game.phase);
		}
	}

	@Test
	public void labelsWrapAtSpacesAndAtTheBreakCharacter() throws Exception {
		Host.get();
		Sprite label = new Sprite();
		label.text = "Eighteen holes on three courses.|Wind";
		DrawUtil.useResource(new int[] {Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL, 0});
		// Lines are wrapped at width 122 with '|' forcing a break. The array holds the line count,
		// then start and end offsets for each line.
		short[] lines = DrawUtil.makeFrames(label, null, 122, (short) '|');
		assertEquals(3, lines[0]);
		assertEquals("Eighteen holes on three", label.text.substring(lines[1], lines[2]));
		assertEquals("courses.", label.text.substring(lines[3], lines[4]));
		assertEquals("Wind", label.text.substring(lines[5], lines[6]));
	}
}
