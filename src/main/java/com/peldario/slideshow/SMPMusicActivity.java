/*
 * Reuses the generic picker with the key "pathaudio" and overrides store so that the chosen folder
 * also replaces the play-state entries.
 */
package com.peldario.slideshow;

import android.content.SharedPreferences;

/**
 * Picks the music folder, stored as "pathaudio".
 */
public class SMPMusicActivity extends SMPActivity {

	public SMPMusicActivity() {
		super("pathaudio");
	}

	/**
	 * A new music folder drops the saved shuffle seed and last played song, as MainActivity does
	 * for one from the system folder picker.
	 */
	@Override
	protected SharedPreferences.Editor store(SharedPreferences.Editor editor, String path) {
		// The new folder is recorded as the last play folder, so a saved seed or song from the old
		// folder isn't reused.
		return editor.putString("state_lastPlayFolder", path)
				.remove("state_lastShuffleSeed")
				.remove("state_lastPlayedSong");
	}
}
