package org.jalmerex.motora.engine;

import java.io.BufferedInputStream;
import java.util.EnumMap;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import javazoom.jl.player.Player;

import org.jalmerex.motora.data.BGM;
import org.jalmerex.motora.data.SFX;

/**
 * Holds one preloaded Clip per SFX and at most one streaming BGM player at a time.
 */
public final class SoundManager {
	private EnumMap<SFX, Clip> sounds = new EnumMap<SFX, Clip>(SFX.class);

	public SoundManager() {
		System.out.println("Loading Sound Data...");
		for (SFX s : SFX.values()) {
			try {
				// SFX entries with a null filename get no clip, so playing them lands in the catch
				// of play(SFX).
				if (s.filename() != null) {
					AudioInputStream stream = AudioSystem.getAudioInputStream(new BufferedInputStream(ClassLoader.getSystemResourceAsStream(
							new StringBuilder("org/jalmerex/motora/data/sounds/").append(s.filename()).toString())));
						Clip clip = AudioSystem.getClip();
						clip.open(stream);
						stream.close();
						sounds.put(s, clip);
				}
			} catch (Exception e) {
				System.err.println(new StringBuilder("Error Loading Sound ").append(s.filename()).
						append(": ").append(e).toString());
				e.printStackTrace();
				// The first failing sound aborts loading, so every later SFX is left without a
				// clip.
				return;
			}
		}
		System.out.println("Loaded: SFX");
	}

	public void play(SFX sfx) {
		try {
			Clip clip = sounds.get(sfx);
			// Stopping and rewinding first lets a sound that is still playing restart from its
			// beginning.
			clip.stop();
			clip.setFramePosition(0);
			clip.start();
		} catch (Exception e) {
			System.err.println(new StringBuilder("Error Playing Sounds: ").
					append(e).toString());
			e.printStackTrace();
			return;
		}
	}
	private volatile BGM playing;
	private volatile Player player;
	private volatile boolean play;

	public void play(final BGM bgm) {

		if (bgm == null) return;
		// Asking for the track already playing does nothing, so it is not restarted.
		if (playing == bgm) return;
		// The old player is closed before the new one opens, so two tracks never stream at once.
		stopBGM();
		playing = bgm;
		play = true;
		try {
			final Player current = new Player(new BufferedInputStream(ClassLoader.getSystemResourceAsStream(
					new StringBuilder("org/jalmerex/motora/data/sounds/").append(bgm.filename()).toString())));
			player = current;
			// The playback thread captures bgm and its own player, not the fields, so after stopBGM
			// or a newer play it still knows which track it was.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (play && current.play(25));
					} catch (Exception e) {}
					//restart looping music unless it was stopped
					if (player == current && bgm.loop()) {
						// Reached only when the track ended while its player was still the current
						// one, meaning neither stopBGM nor another play was called.
						System.out.println("lol");
						// Cleared so the same-track check in play(BGM) lets the loop restart.
						playing = null;
						play(bgm);
					} else if (player == current) {
						// A track that plays once is cleared when it ends, so it can be asked for again.
						playing = null;
					}
				}
			}).start();
		} catch (Exception e) {
			System.err.println(new StringBuilder("Error Playing Music: ").
					append(e).toString());
			// Nothing plays, so the track is not kept as playing and a later request tries again.
			playing = null;
		}
	}
	public BGM getBGM() {
		return playing;
	}

	/**
	 * Closing the player ends the playback thread's loop and, since player becomes null, stops it
	 * from restarting the track.
	 */
	public void stopBGM() {
		if (player != null) player.close();
		player = null;
		playing = null;
		play = false;
	}
}
