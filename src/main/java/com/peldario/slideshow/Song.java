/*
 * Wraps one file path; getFilename takes the last path segment through File.getName, so "/m/a.mp3"
 * gives "a.mp3".
 */
package com.peldario.slideshow;

import java.io.File;

/**
 * One song file of the music folder.
 */
public class Song {

	private final String path;

	public Song(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public String getFilename() {
		return new File(path).getName();
	}
}
