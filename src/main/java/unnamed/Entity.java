/*
 * Base of the objects placed on the play field: a world position, a team and the calls that Game
 * makes on any entity registered with it.
 */
package unnamed;

public abstract class Entity {
	public int screenX, screenY;
	public int team;
	public boolean active = true;

	/**
	 * Called by Game when an enemy reaches this entity.
	 */
	abstract void takeDamage(int amount);

	public abstract int getX();

	public abstract int getY();
}
