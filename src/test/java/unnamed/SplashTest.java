/*
 * The splash screen: the logo centred on the 128x160 screen, and any key moves on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SplashTest {
	@Test
	public void showsTheLogoAndAnyKeyMovesOn() throws Exception {
		Host host = Host.get();
		assertEquals(0x3060A0, Host.pixel(host.paint(), 64, 80));
		assertEquals(0x000000, Host.pixel(host.paint(), 64, 20));
		host.keys(new int[] {'7'});
		assertEquals(1, Game.phase);
	}
}
