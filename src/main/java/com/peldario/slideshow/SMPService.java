/*
 * Holds a replaceable song list and can cancel its song notification; onBind returns null, so
 * clients can only start the service, not bind to it.
 */
package com.peldario.slideshow;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * A started service that keeps the song list it is given.
 */
public class SMPService extends Service {

	public enum State {
		INVALID
	}

	/**
	 * The id under which the service shows its song notification.
	 */
	static final int NOTIFICATION_ID = 1;

	private List<Song> songList = new ArrayList<>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void setSongList(List<Song> songList) {
		this.songList = songList;
	}

	/**
	 * Cancels by NOTIFICATION_ID, so it removes whatever notification was posted under that id.
	 */
	public void removeSongChangeNotification() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}
}
