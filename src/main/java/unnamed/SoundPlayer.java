/*
 * Plays the game's sounds through the MMAPI; sound n is the resource /sound<n>.wav.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class SoundPlayer {
	private final Player[] players = new Player[1];

	/**
	 * Plays sound id loops times (-1 for ever), from mediaTime microseconds, or from where it
	 * stopped when mediaTime is negative. Without a working audio device the game goes on silent.
	 */
	final void play(int id, long mediaTime, int loops) {
		try {
			if (players[id] == null) {
				players[id] = Manager.createPlayer(getClass().getResourceAsStream("/sound" + id + ".wav"), "audio/x-wav");
				players[id].realize();
			}
			Player p = players[id];
			p.stop();
			if (mediaTime >= 0) {
				p.setMediaTime(mediaTime);
			}
			p.setLoopCount(loops);
			p.start();
		} catch (Exception e) {
			players[id] = null;
		}
	}
}
