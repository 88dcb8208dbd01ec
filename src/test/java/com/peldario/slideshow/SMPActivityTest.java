/*
 * Drives the app's own folder pickers: with the "folder" setting off, MainActivity starts them for
 * a result, and each picker is then built from the recorded intent and clicked row by row.
 * Temporary folders give a known listing. Results show up as the picker's finishing state, its
 * result code and the stored preferences.
 */
package com.peldario.slideshow;

import static com.peldario.slideshow.MainActivityTest.prefs;
import static com.peldario.slideshow.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SMPActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Clicks a row of the picker's list. */
	private static void row(SMPActivity picker, int position) {
		// The picker's content view holds its ListView as its child, so child 0 is the list.
		ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(list).performItemClick(position);
	}

	private static SMPActivity picker(MainActivity main, int button, Class<? extends SMPActivity> expected, int requestCode) {
		main.findViewById(button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// The recorded intent is used to build the picker the way the system would start it.
		return Robolectric.buildActivity(expected, started.intent).setup().get();
	}

	@Test
	public void picturePickerStoresTheOpenedSubfolderAndMainShowsIt() throws IOException {
		// Rows are "..", then "Choose …", then the sorted subfolders, so "b" is row 2 and "trip"
		// is row 3.
		folder.newFolder("b");
		File trip = folder.newFolder("trip");
		prefs().edit().putBoolean("folder", false).putString("path", folder.getRoot().getPath()).commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

		SMPActivity picker = picker(main.get(), R.id.browsef, SMPPictureActivity.class, 9999);
		row(picker, 3);
		assertEquals(trip.getPath(), picker.getTitle().toString());
		// Row 1 chooses the folder now open, trip, not the folder the picker started in.
		row(picker, 1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(trip.getPath(), prefs().getString("path", null));

		// Restarting main makes it read the stored path again and show it.
		main.pause().stop().restart().resume();
		assertEquals(trip.getPath(), text(main.get(), R.id.textView));
	}

	@Test
	public void musicPickerStoresTheFolderAndResetsThePlayState() {
		prefs().edit().putBoolean("folder", false).putString("pathaudio", folder.getRoot().getPath())
				.putLong("state_lastShuffleSeed", 7).putString("state_lastPlayedSong", "/x.mp3").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The temporary root has no subfolders, and row 1 chooses it at once.
		row(picker(main, R.id.browses, SMPMusicActivity.class, 8888), 1);
		assertEquals(folder.getRoot().getPath(), prefs().getString("pathaudio", null));
		assertEquals(folder.getRoot().getPath(), prefs().getString("state_lastPlayFolder", null));
		assertFalse(prefs().contains("state_lastShuffleSeed"));
		assertFalse(prefs().contains("state_lastPlayedSong"));
	}

	@Test
	public void upOpensTheParentAndBackStoresNothing() throws IOException {
		File trip = folder.newFolder("trip");
		prefs().edit().putString("path", trip.getPath()).commit();
		SMPActivity picker = Robolectric.buildActivity(SMPPictureActivity.class, new Intent()).setup().get();
		// Row 0 opens the parent of trip, which is the temporary root.
		row(picker, 0);
		assertEquals(folder.getRoot().getPath(), picker.getTitle().toString());
		// Back finishes with RESULT_CANCELED and leaves the stored path untouched.
		picker.onBackPressed();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertEquals(trip.getPath(), prefs().getString("path", null));
	}
}
