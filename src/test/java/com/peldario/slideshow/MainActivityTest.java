/*
 * Drives MainActivity under Robolectric and checks what each control does through the shared
 * default preferences, the views' text and the intents, dialogs, toasts and permission requests
 * that the shadows record. Tests seed preferences with commit before building the activity,
 * because the stored folders already show once it has started. The Media provider replaces
 * MediaStore's audio table with an in-memory SQLite table, so getAllAudioFromDevice can be checked
 * against known rows. The helpers prefs and text are shared with the package's other test classes.
 */
package com.peldario.slideshow;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Tree Uri of the primary volume's root; %3A is an encoded colon, so appending a relative part
	 * forms the document id "primary:<part>".
	 */
	static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3A";

	/**
	 * The same default preferences that MainActivity and the pickers use, reached through the test
	 * application.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the most recent dialog the shadows saw, which is the one the click opened.
	 */
	private static AlertDialog click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startShowsStoredFoldersStartsTheServiceAndAsksForStorage() {
		// Committed before creation so that the stored folders are there when the activity fills
		// its labels.
		prefs().edit().putString("path", "/p").putString("pathaudio", "/m").commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		// The permission request is made during create, before start, with request code 200 for
		// both storage permissions.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(200, request.requestCode);
		assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		controller.start().resume().visible();

		assertEquals("/p", text(activity, R.id.textView));
		assertEquals("/m", text(activity, R.id.textView2));
		// With no stored duration the label shows one second.
		assertEquals(" Duration ( 1 sec )", text(activity, R.id.duration));
		assertEquals("Location Slide Show Version : 14.0", text(activity, R.id.version));
		// Starting the activity also starts SMPService.
		assertEquals(SMPService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void permissionAnswers() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] both = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
		int granted = PackageManager.PERMISSION_GRANTED;
		int denied = PackageManager.PERMISSION_DENIED;

		// Both granted gives the granted toast.
		activity.onRequestPermissionsResult(200, both, new int[]{granted, granted});
		assertEquals("Permission Granted, You can access READ", ShadowToast.getTextOfLatestToast());

		// One denial is enough for the denied toast; while the system asks for no rationale, no
		// dialog appears.
		activity.onRequestPermissionsResult(200, both, new int[]{granted, denied});
		assertEquals("Permission Denied, You cannot access READ", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Once a rationale is wanted, two denials bring up the explanation dialog, whose OK button
		// asks again.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
		activity.onRequestPermissionsResult(200, both, new int[]{denied, denied});
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You need to allow access to both the permissions", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work queued by the OK button run before the new request
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(200, request.requestCode);
		assertArrayEquals(both, request.requestedPermissions);
	}

	@Test
	public void systemPickerSetsThePictureFolderAndCancelKeepsIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With default settings the picture button opens the system tree picker wrapped in a
		// chooser, with request code 9999.
		activity.findViewById(R.id.browsef).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9999, chooser.requestCode);
		Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

		// The tree id "primary:Pictures" maps to the external storage directory plus "/Pictures",
		// which is both shown and stored under "path".
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(TREE + "Pictures")));
		String pictures = Environment.getExternalStorageDirectory().getPath() + "/Pictures";
		assertEquals(pictures, text(activity, R.id.textView));
		assertEquals(pictures, prefs().getString("path", null));

		// A canceled result with no data leaves the stored path as it was.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertEquals(pictures, prefs().getString("path", null));
	}

	@Test
	public void systemPickerSetsTheMusicFolderAndResetsThePlayState() {
		// Play state is seeded before start so that its removal can be seen.
		prefs().edit().putLong("state_lastShuffleSeed", 7).putString("state_lastPlayedSong", "/x.mp3").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.browses).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(8888, chooser.requestCode);

		// %2F decodes to a slash, so the relative part is "Music/Rock" and a nested folder comes
		// through whole.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(TREE + "Music%2FRock")));
		String music = Environment.getExternalStorageDirectory().getPath() + "/Music/Rock";
		assertEquals(music, text(activity, R.id.textView2));
		assertEquals(music, prefs().getString("pathaudio", null));
		// The music folder also becomes the last play folder while the seed and the last song are
		// removed, the same as SMPMusicActivity.store does.
		assertEquals(music, prefs().getString("state_lastPlayFolder", null));
		assertFalse(prefs().contains("state_lastShuffleSeed"));
		assertFalse(prefs().contains("state_lastPlayedSong"));
	}

	@Test
	public void treeUriOfAnotherVolumeAndOfAVolumeRoot() {
		// A volume other than primary maps to /storage/<volume>.
		assertEquals("/storage/1A2B-3C4D/DCIM", FileUtil.getFullPathFromTreeUri(Uri.parse(
				"content://com.android.externalstorage.documents/tree/1A2B-3C4D%3ADCIM"), RuntimeEnvironment.getApplication()));
		// An empty relative part after the colon yields the volume root with no trailing
		// separator.
		assertEquals(Environment.getExternalStorageDirectory().getPath(),
				FileUtil.getFullPathFromTreeUri(Uri.parse(TREE), RuntimeEnvironment.getApplication()));
	}

	@Test
	public void clearButtonsEmptyTheFolders() {
		prefs().edit().putString("path", "/p").putString("pathaudio", "/m").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clearing stores an empty string rather than removing the key, and each button touches
		// only its own folder.
		activity.findViewById(R.id.clearI).performClick();
		assertEquals("", text(activity, R.id.textView));
		assertEquals("", prefs().getString("path", null));
		assertEquals("/m", prefs().getString("pathaudio", null));
		activity.findViewById(R.id.clearS).performClick();
		assertEquals("", text(activity, R.id.textView2));
		assertEquals("", prefs().getString("pathaudio", null));
	}

	@Test
	public void durationDialogStoresAPickAndCancelKeepsIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = click(activity, R.id.duration);
		// The duration list has 15 choices; position 11 is "1 min 15 sec", which is stored as that
		// text and shown in the label.
		assertEquals(15, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(11);
		assertEquals("1 min 15 sec", prefs().getString("duration", null));
		assertEquals(" Duration ( 1 min 15 sec )", text(activity, R.id.duration));

		// Cancel keeps the previous pick.
		click(activity, R.id.duration).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("1 min 15 sec", prefs().getString("duration", null));
	}

	@Test
	public void settingsDialogStoresOnExitAndBackAndBlinkingPreviews() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The settings dialog writes its checkboxes only when it closes, by its exit button or by
		// Back.
		AlertDialog dialog = click(activity, R.id.settings);
		((CheckBox) dialog.findViewById(R.id.showpath)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.stretch)).setChecked(true);
		// The blinking control swaps the dialog's preview image while the main screen's image
		// stays as it is, and the stored setting is not yet false.
		dialog.findViewById(R.id.blinking).performClick();
		assertEquals(R.drawable.settings, shadowOf(((ImageView) dialog.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.slideshow, shadowOf(((ImageView) activity.findViewById(R.id.slideshow)).getDrawable()).getCreatedFromResId());
		assertTrue(prefs().getBoolean("blinking", true));
		// Exit stores all three settings: showPath off, stretch on, and blinking false after the
		// one click.
		dialog.findViewById(R.id.exit).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(prefs().getBoolean("showPath", true));
		assertTrue(prefs().getBoolean("stretch", false));
		assertFalse(prefs().getBoolean("blinking", true));

		dialog = click(activity, R.id.settings);
		CheckBox showLocation = dialog.findViewById(R.id.showlocation);
		// Reopening reads the stored values back into the checkboxes.
		assertFalse(((CheckBox) dialog.findViewById(R.id.showpath)).isChecked());
		showLocation.setChecked(false);
		// A Back key press closes the dialog and stores the settings as exit does.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(prefs().getBoolean("showLocation", true));
	}

	@Test
	public void orientationButtonTogglesAndShowGetsIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One click switches the activity to landscape, and the next show intent carries 2 under
		// "Or".
		activity.findViewById(R.id.screenOrientation).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		activity.findViewById(R.id.show).performClick();
		assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("Or", 0));
	}

	@Test
	public void screenFlagsFollowTheSettings() {
		// The three window flags that the screen settings control, checked together as one mask.
		int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity on = controller.get();
		// By default both the main screen and the show it starts carry all three flags.
		assertEquals(flags, on.getWindow().getAttributes().flags & flags);
		assertEquals(flags, ShowTest.startShow(on).getWindow().getAttributes().flags & flags);

		AlertDialog dialog = click(on, R.id.settings);
		((CheckBox) dialog.findViewById(R.id.screenon)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.lockscreen)).setChecked(false);
		dialog.findViewById(R.id.exit).performClick();
		// Pausing and resuming lets the main screen apply the new settings; a newly built main
		// screen and its show start without the flags.
		controller.pause().resume();
		assertEquals(0, on.getWindow().getAttributes().flags & flags);
		MainActivity off = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0, off.getWindow().getAttributes().flags & flags);
		assertEquals(0, ShowTest.startShow(off).getWindow().getAttributes().flags & flags);
	}

	/** A stand-in for MediaStore's audio table, for getAllAudioFromDevice. */
	public static class Media extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) gives an in-memory database that lives as long as this
		 * provider.
		 */
		private final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			db.execSQL("create table audio (_data text, title text, album text, artist text)");
			// Only the first row's path holds "utm", so it is the row the activity's filter should
			// keep.
			db.execSQL("insert into audio values ('/sdcard/utm/a.mp3', 'A', 'Al', 'Ar'), ('/sdcard/other/b.mp3', 'B', 'Bl', 'Br')");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The activity's projection, selection and order go to SQLite unchanged, so the
			// activity's own filter decides which rows come back.
			return db.query("audio", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void allAudioFromDeviceHoldsTheUtmRows() {
		// Registered under the authority "media", which MediaStore's content Uris use, so the
		// activity's query reaches this provider.
		Robolectric.setupContentProvider(Media.class, "media");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<AudioModel> audio = activity.getAllAudioFromDevice(activity);
		// Of the two rows only the utm one comes back, with its four columns copied into the
		// model.
		assertEquals(1, audio.size());
		assertEquals("/sdcard/utm/a.mp3", audio.get(0).getPath());
		assertEquals("A", audio.get(0).getName());
		assertEquals("Al", audio.get(0).getAlbum());
		assertEquals("Ar", audio.get(0).getArtist());
	}
}
