/*
 * Keeps one process-wide audio state. getInstance builds it on first use, reading the saved volume
 * and creating the SoundPool, and every later call shares that pool, the sample map and one
 * MediaPlayer. Effects are loaded on their first play and cached by raw id. The music player is
 * rebuilt only when backgroundMusic names a different raw id than the one loaded. release() drops
 * both players, and loadSounds() followed by playMusic() brings them back.
 */
package com.talritia.ggg.common;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.talritia.ggg.R;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.Setting;

import java.util.HashMap;

/** Sound effects (raw ids, loaded once into a SoundPool) and the looping background music. */
public final class SoundManager {
	private static SoundManager instance;
	public boolean enabled = true;
	/** 0..1, from the setting row's volume (0..100); the settings screen changes it. */
	public float volume = 1f;
	public int backgroundMusic = R.raw.table_bg;
	private SoundPool soundPool;
	private final HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
	private MediaPlayer music;
	private int musicLoaded;

	private SoundManager() {
		Setting setting = AppData.loadSetting();
		if (setting != null && setting.getVolume() != null && !setting.getVolume().equals("")) {
			// For example "80" becomes 0.8f; text that is not an integer throws
			// NumberFormatException out of getInstance.
			volume = Integer.parseInt(setting.getVolume()) / 100f;
		}
		loadSounds();
	}

	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	/** Makes the sound pool again after release(). */
	public synchronized void loadSounds() {
		if (soundPool == null) {
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
			// Sample ids belong to one pool, so the map is emptied only when a new pool replaces a
			// released one.
			sounds.clear();
		}
	}

	public synchronized void load(int rawId) {
		if (soundPool != null && !sounds.containsKey(rawId)) {
			sounds.put(rawId, soundPool.load(AppContext.context, rawId, 1));
		}
	}

	public void play(int rawId) {
		if (!enabled) {
			return;
		}
		load(rawId);
		if (soundPool != null) {
			soundPool.play(sounds.get(rawId), volume, volume, 1, 0, 1f);
		}
	}

	public void playSound(int rawId) {
		play(rawId);
	}

	public void playEffect(int rawId) {
		play(rawId);
	}

	/** Prepares the background music player for backgroundMusic. */
	public synchronized void prepareMusic() {
		// musicLoaded stays set even when create returned null, but then music is null, so the
		// next call comes back here and tries again.
		if (music != null && musicLoaded == backgroundMusic) {
			return;
		}
		if (music != null) {
			music.release();
		}
		music = MediaPlayer.create(AppContext.context, backgroundMusic);
		musicLoaded = backgroundMusic;
		if (music != null) {
			music.setLooping(true);
			music.setVolume(volume, volume);
		}
	}

	/** The pool decodes in the background, so the preload has nothing left to wait for. */
	public void finishLoading() {
	}

	public synchronized void playMusic() {
		prepareMusic();
		if (enabled && music != null && !music.isPlaying()) {
			music.start();
		}
	}

	public synchronized void setVolume(float left, float right) {
		// Only left is kept, so later effects play at the left value on both channels.
		volume = left;
		if (music != null) {
			music.setVolume(left, right);
		}
	}

	public synchronized void stopAll() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
		if (soundPool != null) {
			// autoPause pauses every active effect stream; playMusic restarts the paused music
			// because isPlaying is then false.
			soundPool.autoPause();
		}
	}

	public synchronized void release() {
		if (music != null) {
			music.release();
			music = null;
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
