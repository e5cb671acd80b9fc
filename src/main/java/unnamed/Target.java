/*
 * An enemy on the play field: it walks toward the base until a tower kills it or it reaches an
 * entity.
 */
package unnamed;

final class Target {
	int screenX, screenY;
	boolean alive = true;
	/**
	 * Picks the effect animation shown when it is shot.
	 */
	int kind;

	Target(int screenX, int screenY, int kind) {
		this.screenX = screenX;
		this.screenY = screenY;
		this.kind = kind;
	}
}
