/*
 * Runs when a sound finishes playing. It frees the MediaPlayer, sets the music stream back to the
 * volume saved before the sound, resets the owner's saved volume to -1 so the next sound reads the
 * current volume again, and closes the file stream that supplied the player's data.
 */
package hu.calneno.sound;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

	final SoundPlayer owner;
	final MediaPlayer player;
	final AudioManager audioManager;
	final int originalVolume;
	final FileInputStream[] streams;

	SoundCompletionListener(SoundPlayer owner, MediaPlayer player,
			AudioManager audioManager, int originalVolume,
			FileInputStream[] streams) {
		this.owner = owner;
		this.player = player;
		this.audioManager = audioManager;
		this.originalVolume = originalVolume;
		this.streams = streams;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		player.release();
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				originalVolume, 0 /* flags */);
		owner.volumeBeforePlaying = -1;
		try {
			// The stream is in element 0 because playSound fills the shared one-element array only
			// after it creates this listener's arguments.
			streams[0].close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
