/*
 * Each getter opens the song file with its own MediaMetadataRetriever through extract, reads one
 * tag and puts a default in place of null, so reading title, artist and album opens the file three
 * times.
 */
package com.peldario.slideshow;

import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Reads a song file's tags.
 */
public class MetadataUtils {

	/**
	 * A missing title gives the file's name.
	 */
	public static String getTitle(SharedPreferences prefs, Song song) {
		String title = extract(song, MediaMetadataRetriever.METADATA_KEY_TITLE);
		return title == null ? song.getFilename() : title;
	}

	public static String getArtist(SharedPreferences prefs, Song song) {
		String artist = extract(song, MediaMetadataRetriever.METADATA_KEY_ARTIST);
		// Artist and album fall back to an empty string rather than null, so callers can show them
		// directly.
		return artist == null ? "" : artist;
	}

	public static String getAlbum(SharedPreferences prefs, Song song) {
		String album = extract(song, MediaMetadataRetriever.METADATA_KEY_ALBUM);
		return album == null ? "" : album;
	}

	/**
	 * Null when the tag is missing or the file can't be read.
	 */
	private static String extract(Song song, int key) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(song.getPath());
			return retriever.extractMetadata(key);
		} catch (RuntimeException e) {
			return null;
		} finally {
			// release runs on both the success and the failure path, after the tag value has
			// already been taken for return.
			try {
				retriever.release();
			} catch (IOException e) {
				// nothing was held
			}
		}
	}
}
