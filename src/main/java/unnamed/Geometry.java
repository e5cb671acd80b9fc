/*
 * Aim angles as eight directions: 0 east, 2 south, 4 west and 6 north, screen y pointing down.
 */
package unnamed;

final class Geometry {
	private Geometry() {
	}

	/**
	 * Turns angle one step toward the direction of (dx, dy), the shorter way round; an angle that
	 * already points there stays.
	 */
	static int turn(int dx, int dy, int angle) {
		int ax = Math.abs(dx), ay = Math.abs(dy), dir;
		if (ay * 5 < ax * 2) {
			dir = dx > 0 ? 0 : 4;
		} else if (ax * 5 < ay * 2) {
			dir = dy > 0 ? 2 : 6;
		} else {
			dir = dx > 0 ? (dy > 0 ? 1 : 7) : (dy > 0 ? 3 : 5);
		}
		int d = (dir - angle + 8) % 8;
		if (d == 0) {
			return angle;
		}
		return (angle + (d <= 4 ? 1 : 7)) % 8;
	}
}
