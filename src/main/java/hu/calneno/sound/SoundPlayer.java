/*
 * Plays short bundled sounds at a fixed loudness. initSounds copies each entry of SOUND_FILES out
 * of RawResourceStore into a temporary file in the cache directory. play makes sure the requested
 * file exists, retrying initialisation once, and refuses to play unless the ringer is in normal
 * mode. playSound then raises the music stream to its maximum and starts a MediaPlayer at a low
 * player volume, and a SoundCompletionListener restores the earlier stream volume when playback
 * ends.
 */
package hu.calneno.sound;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;
import hu.calneno.util.RawResourceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SoundPlayer {
	private final static LogTag logTag = CheckBase.createTag(SoundPlayer.class,
			1107261264);

	private final static SoundPlayer instance = new SoundPlayer();

	public final static SoundPlayer getInstance() {
		return instance;
	}

	/**
	 * CAMERA_FLASH and DOORBELL are indices into SOUND_FILES and tempFiles.
	 */
	public static final int CAMERA_FLASH = 0;

	public static final int DOORBELL = 1;

	private static final String[] SOUND_FILES = {
			"camera_flash.mp3",
			"doorbell.mp3"  };

	/**
	 * Static, so the temporary files are shared by all callers. An entry stays null until
	 * initSounds has written that sound.
	 */
	private static final File[] tempFiles = new File[SOUND_FILES.length];

	/**
	 * The music volume from before a sound raised it, or -1 when none is raised: a sound started
	 * while another plays restores the same volume.
	 */
	int volumeBeforePlaying = -1;

	private SoundPlayer() {
	}

	public void initSounds() {
		try {
			for (int i = 0; i < SOUND_FILES.length; ++i) {
				RawResourceStore store = RawResourceStore.loadIndex();
				byte[] data = store.loadEntry(SOUND_FILES[i]);
				// The suffix has no leading dot, so the prefix "camera_flash.mp3" gives a name
				// made of that prefix, a generated part and "mp3".
				File tempFile = File.createTempFile(SOUND_FILES[i], "mp3",
						UiThreadHelper.getInstance().getContext().getCacheDir());
				FileOutputStream fos = new FileOutputStream(tempFile);
				// The finally block closes the stream even when the write throws.
				try {
					fos.write(data);
				} finally {
					fos.close();
				}

				tempFiles[i] = tempFile;

				if (!isLoaded(i)) {
					CheckBase.warning(logTag, "sound initialization failed: "
							+ SOUND_FILES[i]);
				}
			}
		} catch (Exception e) {
			// Any exception ends the loop, so sounds that come after the failing one are left
			// without a temporary file.
			CheckBase.errorWithCause(logTag, "init() failed", e);
		}
	}

	private boolean isLoaded(int index) {
		return (index >= 1 || index < tempFiles.length)
				&& tempFiles[index] != null ? tempFiles[index].exists()
				&& tempFiles[index].canRead() : false;
	}

	/**
	 * Play the sound indicated by the index
	 * 
	 * @param index
	 *            index of sound (see SoundPlayer.*).
	 * @return true for success. False for failure.
	 */
	public boolean play(int index) {
		if (!isLoaded(index)) {
			// Initialisation is retried only once, and it rewrites every sound, not just the one
			// requested.
			initSounds();
			if (!isLoaded(index)) {
				return false;
			}
		}

		Activity activity = UiThreadHelper.getInstance().getActivity();
		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		// In silent or vibrate mode the method returns false without touching the volume.
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return false;
		}

		return playSound(activity, audioManager, index);
	}

	private boolean playSound(final Activity activity,
			final AudioManager audioManager, final int index) {
		boolean started = false;
		// Only the first of several overlapping sounds saves the volume, so the volume each
		// listener restores is the one from before any sound raised it.
		if (volumeBeforePlaying < 0) {
			volumeBeforePlaying = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		final int originalVolume = volumeBeforePlaying;
		final MediaPlayer player = new MediaPlayer();
		// A one-element array lets the completion listener close the same stream that is opened
		// inside the try block.
		final FileInputStream[] streams = new FileInputStream[1];
		try {
			streams[0] = new FileInputStream(tempFiles[index]);
			player.setDataSource(streams[0].getFD());
			player.prepare();
		} catch (IOException e) {
			CheckBase.warningWithCause(logTag, "Unable to play sound: "
					+ SOUND_FILES[index], e);
			if (streams[0] != null) {
				try {
					streams[0].close();
				} catch (IOException closeError) {
					// nothing more to do
				}
			}
			// On a preparation failure the stream and the player are both released and no listener
			// is attached, so the method returns false.
			player.release();
			return started;
		}
		// While this activity is in front, the hardware volume keys adjust the music stream.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				0 /* flags */);
		// The stream is at its maximum and the player scales it to 0.1, so every sound plays at
		// the same level whatever volume the user had set.
		player.setVolume(0.1f, 0.1f);
		player.setOnCompletionListener(new SoundCompletionListener(this,
				player, audioManager, originalVolume, streams));
		player.start();
		started = true;

		return started;
	}
}
