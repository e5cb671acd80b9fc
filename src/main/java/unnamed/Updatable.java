/*
 * Something that Game's loop moves on by one tick.
 */
package unnamed;

interface Updatable {
	/**
	 * syst is the loop's clock in milliseconds and delta the milliseconds since the last tick.
	 */
	void update(long syst, int delta);
}
