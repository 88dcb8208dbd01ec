/*
 * Runs Show the way MainActivity starts it and checks slide order, timing, labels, scaling,
 * orientation and music playback. Pictures and songs are real files in a temporary folder whose
 * path is stored before the show starts. The main looper's clock is advanced by whole seconds to
 * step through the slides and songs. Two shadows stand in for the geocoder and for decoding
 * missing files, and ShadowMediaPlayer's create listener collects every player the show makes.
 */
package com.peldario.slideshow;

import static com.peldario.slideshow.MainActivityTest.prefs;
import static com.peldario.slideshow.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ShowTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A stand-in for the geocoding backend: one place for any position, which it keeps. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Static, so the test can read them after the show's call; they hold the latest call's
		 * values.
		 */
		static double latitude;
		static double longitude;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			PlaceGeocoder.latitude = latitude;
			PlaceGeocoder.longitude = longitude;
			// These four fields appear in this order in the label that the GPS test expects.
			Address address = new Address(Locale.UK);
			address.setCountryName("United Kingdom");
			address.setAdminArea("England");
			address.setLocality("London");
			address.setPostalCode("EC4M");
			return Collections.singletonList(address);
		}
	}

	/**
	 * A stand-in decoder: Android's gives null for a file it can't read, where Robolectric's draws
	 * a blank picture for any path. This one gives null for a path that is no file.
	 */
	@Implements(BitmapFactory.class)
	public static class UnreadableFiles extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeFile(String pathName) {
			return new File(pathName).isFile() ? ShadowBitmapFactory.decodeFile(pathName) : null;
		}
	}

	/** Clicks MainActivity's show button and starts the Show it asks for. */
	static Show startShow(MainActivity main) {
		main.findViewById(R.id.show).performClick();
		// The intent that MainActivity started carries its extras, such as "Or", so the show gets
		// what the main screen sends.
		return Robolectric.buildActivity(Show.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static Show startShow() {
		return startShow(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	private File picture(String name, int width, int height) throws IOException {
		File file = new File(folder.getRoot(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes a blank bitmap of the given size as a real JPEG file.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private void pictures(String... names) throws IOException {
		for (String name : names) {
			picture(name, 40, 30);
		}
		// Called with no names, it only points "path" at the folder after other files were written
		// there.
		prefs().edit().putString("path", folder.getRoot().getPath()).commit();
	}

	private static void idle(int seconds) {
		// idleFor moves the looper's clock forward and runs whatever falls due; zero seconds runs
		// only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void slidesAdvancePerDurationAndWrap() throws IOException {
		// notes.txt is left out, and the order is plain string comparison, where uppercase B (66)
		// sorts before lowercase a (97), giving B.JPG, a.jpg and c.png, then B.JPG again after
		// three 2-second steps.
		pictures("a.jpg", "B.JPG", "c.png", "notes.txt");
		prefs().edit().putString("duration", "2 sec").putBoolean("showLocation", false).commit();
		Show show = startShow();
		String root = folder.getRoot().getPath();
		List<String> shown = new ArrayList<>();
		for (int slide = 0; slide < 4; slide++) {
			// The first slide is read without moving the clock, then each later one after 2
			// seconds, the stored duration.
			idle(slide == 0 ? 0 : 2);
			shown.add(text(show, R.id.button));
		}
		// With showLocation off, the label is the path followed by an empty second line.
		assertEquals(List.of(root + "/B.JPG\n", root + "/a.jpg\n", root + "/c.png\n", root + "/B.JPG\n"), shown);
	}

	@Test
	@Config(shadows = PlaceGeocoder.class)
	public void backButtonShowsThePlaceFromGps() throws IOException {
		ExifInterface exif = new ExifInterface(picture("gps.jpg", 40, 30).getPath());
		// 51/1, 30/1, 2640/100 is 51° 30′ 26.4″, so 51 + 30/60 + 26.4/3600 = 51.50733; the
		// longitude 0° 6′ 0″ west is -6/60 = -0.1.
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "51/1,30/1,2640/100");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "0/1,6/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
		exif.saveAttributes();
		pictures();
		// With showPath off, the label holds only the place from the geocoder.
		prefs().edit().putBoolean("showPath", false).commit();
		Show show = startShow();
		idle(0);
		assertEquals(" United Kingdom England London EC4M", text(show, R.id.button));
		assertEquals(51.50733, PlaceGeocoder.latitude, 1e-4);
		assertEquals(-0.1, PlaceGeocoder.longitude, 1e-4);
	}

	@Test
	public void labelsFollowShowPathAndShowLocation() throws IOException {
		pictures("a.jpg");
		Show show = startShow();
		idle(0);
		// A picture with no GPS tags gets "Location not found" under its path.
		assertEquals(folder.getRoot().getPath() + "/a.jpg\nLocation not found", text(show, R.id.button));

		prefs().edit().putBoolean("showPath", false).putBoolean("showLocation", false).commit();
		show = startShow();
		idle(0);
		// With both labels off, the button reads "Close" over an empty line.
		assertEquals("Close\n", text(show, R.id.button));
	}

	@Test
	public void picturesKeepTheirShapeOrAreStretched() throws IOException {
		pictures("a.jpg");
		Show show = startShow();
		idle(0);
		Bitmap kept = ((BitmapDrawable) ((ImageView) show.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		// Kept shape: the shown bitmap is the 40 by 30 picture, unscaled.
		assertEquals(40, kept.getWidth());
		assertEquals(30, kept.getHeight());

		prefs().edit().putBoolean("stretch", true).commit();
		show = startShow();
		idle(0);
		ImageView view = show.findViewById(R.id.imageView);
		assertEquals(ImageView.ScaleType.FIT_XY, view.getScaleType());
		// Stretch switches the view to FIT_XY, and the shown bitmap is 1000 wide.
		assertEquals(1000, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void showLocksTheOrientationAndBackButtonCloses() throws IOException {
		pictures("a.jpg");
		Show show = startShow();
		// The show requests portrait by default, and its label button closes it.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, show.getRequestedOrientation());
		show.findViewById(R.id.button).performClick();
		assertTrue(show.isFinishing());
	}

	@Test
	public void anEmptyMusicFolderReadFromThePrefsPlaysNothing() throws IOException {
		pictures("a.jpg");
		// A newly built empty string is stored, so the result can't depend on it being the same
		// object as a literal.
		prefs().edit().putString("pathaudio", new String("")).commit();
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		startShow();
		idle(2);
		// Only one player is created in two seconds, so no song is opened in turn.
		assertEquals(1, players.size());
	}

	@Test
	public void songsPlayInTurnAndWrap() throws IOException {
		File music = folder.newFolder("music");
		List<DataSource> songs = new ArrayList<>();
		for (String name : new String[]{"B.MP3", "a.mp3"}) {
			File song = new File(music, name);
			song.createNewFile();
			songs.add(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(song.getPath())));
			// Each song is registered as 1000 ms long with no preparation delay, so the shadow
			// player can open it and the song has ended by the next 2-second step.
			ShadowMediaPlayer.addMediaInfo(songs.get(songs.size() - 1), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		prefs().edit().putString("pathaudio", music.getPath()).commit();
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		startShow();
		List<DataSource> played = new ArrayList<>();
		for (int poll = 0; poll < 3; poll++) {
			// Each poll reads the source of the newest player: B.MP3 sorts first, then a.mp3, then
			// the order wraps.
			idle(poll == 0 ? 0 : 2);
			played.add(shadowOf(players.get(players.size() - 1)).getDataSource());
		}
		assertEquals(List.of(songs.get(0), songs.get(1), songs.get(0)), played);
		// Every player but the newest has reached END, meaning it was released when the song
		// changed.
		for (MediaPlayer player : players.subList(0, players.size() - 1)) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	@Test
	public void aSongThatCannotBeOpenedIsSkipped() throws IOException {
		File music = folder.newFolder("music");
		// a.mp3 has no registered media info, so the shadow player can't open it.
		new File(music, "a.mp3").createNewFile();
		File song = new File(music, "b.mp3");
		song.createNewFile();
		DataSource playable = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(song.getPath()));
		ShadowMediaPlayer.addMediaInfo(playable, new ShadowMediaPlayer.MediaInfo(1000, 0));
		prefs().edit().putString("pathaudio", music.getPath()).commit();
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		startShow();
		// Within two seconds the show has moved on to b.mp3 and is playing it.
		idle(2);
		MediaPlayer last = players.get(players.size() - 1);
		assertEquals(playable, shadowOf(last).getDataSource());
		assertTrue(last.isPlaying());
	}

	@Test
	@Config(shadows = UnreadableFiles.class)
	public void aFolderThatIsGoneShowsNoPicture() {
		// The picture folder does not exist.
		String gone = folder.getRoot().getPath() + "/gone";
		prefs().edit().putString("path", gone).commit();
		Show show = startShow();
		idle(0);
		// The label still shows the folder's path, and the view holds a drawable with no bitmap.
		assertEquals(gone + "\nLocation not found", text(show, R.id.button));
		assertNull(((BitmapDrawable) ((ImageView) show.findViewById(R.id.imageView)).getDrawable()).getBitmap());
	}
}
