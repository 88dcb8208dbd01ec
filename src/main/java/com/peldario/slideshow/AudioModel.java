/*
 * Holds one audio row as four plain strings that callers fill through the setters and read back
 * through the getters; nothing is checked, so each field stays null until it is set.
 */
package com.peldario.slideshow;

/**
 * One MediaStore audio row: its path, title, album and artist.
 */
public class AudioModel {

	private String path;
	private String name;
	private String album;
	private String artist;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}
}
