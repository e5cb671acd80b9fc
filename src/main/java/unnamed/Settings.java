/*
 * Game-wide flags: 72 is set while the base is unharmed, 73 once anything was damaged and 77 holds
 * the last power mode (0 powered, 1 unpowered).
 */
package unnamed;

final class Settings {
	static final byte[] flags = new byte[78];

	private Settings() {
	}
}
