/*
 * A group of enemies; the first count entries of targets are the ones still in play.
 */
package unnamed;

final class Squad {
	Target[] targets;
	int count;

	Squad(Target[] targets) {
		this.targets = targets;
		count = targets.length;
	}
}
