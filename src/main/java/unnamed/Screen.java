/*
 * Moves the game from one screen to the next: splash, then the product menu, then the play field.
 */
package unnamed;

final class Screen {
	private Screen() {
	}

	/**
	 * Phase 0 is the splash, 1 the product menu and 2 the play field. The menu skips itself on to
	 * the field when the descriptor turns it off.
	 */
	static void advance() {
		Game.phase++;
		if (Game.phase == 1) {
			Game.openMenu();
		} else if (Game.phase == 2) {
			Game.startField();
		}
	}
}
