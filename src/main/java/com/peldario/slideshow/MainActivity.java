/*
 * Main screen of a slideshow app. It loads saved settings from the default SharedPreferences and
 * wires buttons that pick an image folder and a music folder, then starts the Show activity with
 * the chosen orientation and a list of audio file paths. Folder picks come back through
 * onActivityResult as tree URIs, which FileUtil turns into paths stored under "path" and
 * "pathaudio". The Show button re-reads those keys just before building its intent. The settings
 * and duration dialogs write the same preference keys that onStart and onResume read back to set
 * window flags and the banner image.
 */
package com.peldario.slideshow;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

	boolean mHasCurrentPermissionsRequest;
	/**
	 * Request code for the combined read-and-write request; onRequestPermissionsResult reacts only
	 * to this code, so results for code 1 from hasOrRequestStoragePermission pass through its
	 * switch without action.
	 */
	private static final int PERMISSION_REQUEST_CODE = 200;
	static final String TAG = SMPActivity.class.getSimpleName();

	/**
	 * Gesture listener. onDown returns true so the detector keeps getting the rest of each
	 * gesture; without it, later callbacks such as long press would not be delivered. Double taps
	 * are reported as not handled.
	 */
	private class SMPGestureDetector extends GestureDetector.SimpleOnGestureListener {

		private static final int MIN_VELOCITY_DP = 80;
		private static final int MIN_DISTANCE_DP = 80;
		private static final double FORBIDDEN_ZONE_MIN = 0.5235987755982989; // 30 deg
		private static final double FORBIDDEN_ZONE_MAX = 1.0471975511965976; // 60 deg

		@Override
		public boolean onDown(MotionEvent e) {
			// always indicate that we handled this input
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.i(TAG, "long press");
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

	}

	/**
	 * Boxed mirrors of preference keys with the same names. They are reloaded in onCreate, onStart
	 * and showSettings and written back by the settings dialog. Each field default matches the
	 * default passed to getBoolean, so a missing key gives the same value either way.
	 */
	Boolean keepScreenOn = true;
	Boolean disableLockScreen = true;
	Boolean showLocation = true;
	Boolean showPath = true;
	Boolean folder = true;
	Boolean stretch = false;
	Boolean blinking = true;

	private TextView filePath;
	private TextView filePath2;
	private TextView version;
	private ImageView slideshow;
	private Button pl;
	private Button bduration;
	private Button bsettings;

	private Button Browse;
	private Button Browse2;
	private Button close;
	private Button show;
	Button clearI;
	Button clearS;
	Button exit;

	CheckBox showpathc;
	CheckBox showlocationc;
	CheckBox screenonc;
	CheckBox lockscreenc;
	CheckBox folderc;
	CheckBox blinkingc;
	CheckBox stretchc;
	ImageView image;

	private GestureDetector gestureDetector;
	private SeekBar seekBar;
	private TextView timeLabel;
	private File selectedFile;
	private SMPService service;

	/**
	 * Sent to Show as the "longpath" extra; nothing in this class changes it from its initial
	 * value.
	 */
	private String longpaths = "temp";
	String fileName = "";
	private Handler handler = new Handler();
	private SharedPreferences prefs;
	private SharedPreferences prefs2;

	/**
	 * Cached copies of the "path" (images) and "pathaudio" (music) preferences; an empty string
	 * means no folder is chosen.
	 */
	String path = "";
	String pathaudio = "";
	/**
	 * Label text such as "1 sec", taken from the R.array.pref_duration entries and stored under
	 * the "duration" key.
	 */
	String duration = "1 sec";
	/**
	 * Holds a Configuration orientation constant, not an ActivityInfo one; the orientation button
	 * keeps it in step with the orientation it requests.
	 */
	int Or = Configuration.ORIENTATION_PORTRAIT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// With false, defaults from R.xml.preferences are applied only if they were never applied
		// before, so user choices are not overwritten on each launch.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);


		filePath = findViewById(R.id.textView);
		filePath2 = findViewById(R.id.textView2);
		version = findViewById(R.id.version);
		slideshow = findViewById(R.id.slideshow);


		clearI = findViewById(R.id.clearI);
		clearS = findViewById(R.id.clearS);
		bduration = findViewById(R.id.duration);
		bsettings = findViewById(R.id.settings);


		// Started on every onCreate; when the service is already running, Android delivers another
		// start command to the same instance instead of creating a second one.
		startService(new Intent(this, SMPService.class));



		mHasCurrentPermissionsRequest = true;
		// Both storage permissions are asked for together when either is missing; the answer
		// arrives later in onRequestPermissionsResult.
		if (!checkPermission()) {
			requestPermission();
		}


		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		path = prefs.getString("path", "");
		filePath.setText(path);
		pathaudio = prefs.getString("pathaudio", "");
		filePath2.setText(pathaudio);

		duration = prefs.getString("duration", "1 sec");
		bduration.setText(" Duration ( " + duration + " )");

		keepScreenOn =  prefs.getBoolean("keepScreenOn", true);
		disableLockScreen =  prefs.getBoolean("disableLockScreen", true);
		showLocation =  prefs.getBoolean("showLocation", true);
		showPath =  prefs.getBoolean("showPath", true);
		folder =  prefs.getBoolean("folder", true);
		blinking =  prefs.getBoolean("blinking", true);
		stretch =  prefs.getBoolean("stretch", false);




		// The banner is sized from the screen in pixels, multiplying before the integer division:
		// on 1080x1920 it gets 1080*75/100 = 810 wide and 1920*18/100 = 345 high.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int 	height1 = displaymetrics.heightPixels * 18/100;
		int width1 = displaymetrics.widthPixels  * 75/100;
		LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(width1, height1);
		slideshow.setLayoutParams(parameter);

		// On API 24 and up with blinking on, Glide loads the drawable into the view; otherwise the
		// background is cleared and the resource is set directly without Glide.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (blinking){
				Glide.with(this).load(R.drawable.slideshow).into(slideshow);
			}else{
				slideshow.setBackground(null);
				slideshow.setImageResource(R.drawable.slideshow);
			}
		} else {
			slideshow.setBackground(null);
			slideshow.setImageResource(R.drawable.slideshow);
		}



		if (keepScreenOn){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		if (disableLockScreen){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}

		// Or holds the orientation, portrait or landscape, and is passed to Show as the "Or" extra.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Or = Configuration.ORIENTATION_PORTRAIT;
		}else {
			Or = Configuration.ORIENTATION_LANDSCAPE;
		}


		Browse = findViewById(R.id.browsef);
		Browse2 = findViewById(R.id.browses);
		show = findViewById(R.id.show);
		close = findViewById(R.id.close);
		pl = findViewById(R.id.screenOrientation);

		// Each handler repeats these three calls so the button just used stays focused and
		// selected, and focus navigation continues from it.
		pl.setFocusableInTouchMode (true);
		pl.setSelected(true);
		pl.requestFocus();


		pl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the orientation opposite to the current configuration. If the manifest
				// does not handle orientation changes, the activity is recreated and onCreate sets
				// Or again from the new configuration.
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					Or = Configuration.ORIENTATION_LANDSCAPE;
				}else{
					MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Or = Configuration.ORIENTATION_PORTRAIT;
				}
				pl.setFocusableInTouchMode(true);
				pl.setSelected(true);
				pl.requestFocus();
			}
		});


		Browse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.browsef) {
					// The "folder" preference picks the source. When it is on and the API is 21 or
					// above, the system tree picker opens in a chooser. Below API 21 nothing is
					// launched. When it is off, SMPPictureActivity opens with the same request
					// code 9999.
					if(prefs.getBoolean("folder", true)) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							startActivityForResult(Intent.createChooser(intent, "Choose directory"), 9999);
						}
					}else{
						// onActivityResult stores a 9999 result only while "folder" is on, so a
						// result from this activity is not written to "path" here.
						startActivityForResult(new Intent(MainActivity.this, SMPPictureActivity.class), 9999);
					}
				}
				Browse.setFocusableInTouchMode (true);
				Browse.setSelected(true);
				Browse.requestFocus();
			}
		});

		Browse2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.browses) {
					// Same flow as the image button, but with request code 8888 and
					// SMPMusicActivity as the non-folder choice.
					if(prefs.getBoolean("folder", true)) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							startActivityForResult(Intent.createChooser(intent, "Choose directory"), 8888);
						}
					}else{
						startActivityForResult(new Intent(MainActivity.this, SMPMusicActivity.class), 8888);
					}
				}
				Browse2.setFocusableInTouchMode (true);
				Browse2.setSelected(true);
				Browse2.requestFocus();
			}
		});


		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-read here because the clear buttons and folder picks may have changed the
				// keys since onCreate. Only the audio list, orientation and longpath go into the
				// intent.
				path = prefs.getString("path", "");
				pathaudio = prefs.getString("pathaudio", "");

					Intent intent2 = new Intent(MainActivity.this, Show.class);
					intent2.putExtra("longpath", longpaths);
					intent2.putExtra("Or", Or);
					// The cast holds because getSongPathList always builds an ArrayList.
					intent2.putStringArrayListExtra("songs", (ArrayList<String>) getSongPathList(pathaudio));
					startActivity(intent2);

				show.setFocusableInTouchMode (true);
				show.setSelected(true);
				show.requestFocus();
			}
		});


		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() closes the activity and System.exit(0) then ends the whole process.
				finish();
		        System.exit(0);

				close.setFocusableInTouchMode(true);
				close.setSelected(true);
				close.requestFocus();
			}
		});


		clearI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filePath.setText("");
				// Storing an empty string marks the image folder as unset; onStart shows it as
				// blank.
				prefs.edit().putString("path", "").apply();
				clearI.setFocusableInTouchMode (true);
				clearI.setSelected(true);
				clearI.requestFocus();
			}
		});


		clearS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filePath2.setText("");
				// Same for the music folder key; the shuffle seed is left in place.
				prefs.edit().putString("pathaudio", "").apply();
				clearS.setFocusableInTouchMode (true);
				clearS.setSelected(true);
				clearS.requestFocus();
			}
		});


		bduration.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 showDuration();
				bduration.setFocusableInTouchMode(true);
				bduration.setSelected(true);
				bduration.requestFocus();
			 }
		});


		bsettings.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 showSettings();
				bsettings.setFocusableInTouchMode(true);
				bsettings.setSelected(true);
				bsettings.requestFocus();
			 }
		});

	}





	/**
	 * Walks rootPath recursively and collects files whose names end in ".mp3", matched
	 * case-sensitively, as maps with keys "file_path" and "file_name". Any exception makes the
	 * whole call return null. Each subdirectory is scanned twice, once for the null test and once
	 * for the entries added. When a subfolder gives null, the loop stops and the entries found so
	 * far are returned.
	 */
	ArrayList<HashMap<String, String>> getPlayList(String rootPath) {
		ArrayList<HashMap<String, String>> fileList = new ArrayList<>();

		try {
			File rootFolder = new File(rootPath);
			File[] files = rootFolder.listFiles(); // null if rootPath is not a readable directory; handled by the catch below
			for (File file : files) {
			    if (file.isDirectory()) {
			        if (getPlayList(file.getAbsolutePath()) != null) {
			            fileList.addAll(getPlayList(file.getAbsolutePath()));
			        } else {
			            break;
			        }
			    } else if (file.getName().endsWith(".mp3")) {
			        HashMap<String, String> song = new HashMap<>();
			        song.put("file_path", file.getAbsolutePath());
			        song.put("file_name", file.getName());
			        fileList.add(song);
			    }
			}
			return fileList;
        } catch (Exception e) {
            return null;
        }

    }


	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Any result other than RESULT_OK, such as a cancelled picker, returns early so the
		 // stored paths stay as they were.
		 if (resultCode != RESULT_OK)
			 return;

		if (requestCode == 9999){
			if(prefs.getBoolean("folder", true)) {
				// Turns the picker's tree URI into a file-system path via FileUtil; the path is
				// stored under "path" for the Show button to read later.
				path = FileUtil.getFullPathFromTreeUri(data.getData(), this);
				filePath.setText(path);
				prefs.edit().putString("path", path).apply();
			}
			return;
		}

		 if (requestCode == 8888){
			 if(prefs.getBoolean("folder", true)) {
			 		pathaudio = FileUtil.getFullPathFromTreeUri(data.getData(), this);
			 		filePath2.setText(pathaudio);
					// Along with the new music folder, the shuffle seed and last played song are
					// removed, so the next shuffled list gets a fresh seed for this folder.
					prefs.edit().putString("state_lastPlayFolder", pathaudio).
							putString("pathaudio", pathaudio).
							remove("state_lastShuffleSeed").
							remove("state_lastPlayedSong").
							apply();
			return;
			 }

			if (requestCode == 1 && resultCode == RESULT_OK) {
				if (service != null) {
					List<Song> songlist = getSongList(path);
					service.setSongList(songlist);
				}
			}
		 }
	}





	/////// Permissions



	private void requestPermission() {
		// Both permissions go in one request with PERMISSION_REQUEST_CODE, which
		// onRequestPermissionsResult later matches.
		ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE,
				WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
	}

	/**
	 * True only when both read and write are granted; either one missing triggers a new request in
	 * onCreate.
	 */
	private boolean checkPermission() {
		int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
		int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
		return  result == PackageManager.PERMISSION_GRANTED &&
				result1 == PackageManager.PERMISSION_GRANTED;
	}

	 @Override
	 public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
	// An empty result array means the request was interrupted, and then nothing is shown. Index 0
	// is read and index 1 is write, matching the order in which they were requested.
	if (grantResults.length > 0) {
		boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
		boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
		if (readAccepted && writeAccepted) {
			Toast.makeText(this, "Permission Granted, You can access READ", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "Permission Denied, You cannot access READ", Toast.LENGTH_LONG).show();
			// Permission denied, Disable the functionality that depends on this permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Android returns true here when the user denied earlier without choosing not to
				// be asked again. The dialog's OK button then asks again; otherwise only the
				// denial toast appears.
				if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
					Toast.makeText(this, "You need to allow access to both the permissions", Toast.LENGTH_LONG).show();
					DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{READ_EXTERNAL_STORAGE,
                                        WRITE_EXTERNAL_STORAGE},
                                        PERMISSION_REQUEST_CODE);
                            }
                        }
                    };
					new AlertDialog.Builder(this)
							.setMessage("You need to allow access to both the permissions")
							.setPositiveButton("OK", okListener)
							.setNegativeButton("Cancel", null)
							.show();
					return;
				}
			}
		}
	}
	break;
}
}

	/**
	 * Queries the MediaStore audio table for DATA, TITLE, ALBUM and ARTIST, read by indexes 0 to 3
	 * in projection order. The LIKE pattern has wildcards on both sides, so it matches any path
	 * containing the fragment. A null cursor gives an empty list, and the cursor is closed after
	 * the loop.
	 */
	@SuppressLint("Recycle")
	public List<AudioModel> getAllAudioFromDevice(final Context context) {

		final List<AudioModel> tempAudioList = new ArrayList<>();

		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		String[] projection = {
				MediaStore.Audio.AudioColumns.DATA,
				MediaStore.Audio.AudioColumns.TITLE,
				MediaStore.Audio.AudioColumns.ALBUM,
				MediaStore.Audio.ArtistColumns.ARTIST,
		};

		Cursor c = context.getContentResolver().query(uri, projection, MediaStore.Audio.Media.DATA + " like ? ", new String[]{"%utm%"}, null);

		if (c != null) {
			while (c.moveToNext()) {

				AudioModel audioModel = new AudioModel();
				String path = c.getString(0);
				String name = c.getString(1);
				String album = c.getString(2);
				String artist = c.getString(3);
				audioModel.setPath(path);
				audioModel.setName(name);
				audioModel.setAlbum(album);
				audioModel.setArtist(artist);

				tempAudioList.add(audioModel);
			}
			c.close();
		}
		return tempAudioList;
	}



	@Override
	protected void onStart() {
		super.onStart();


		// Asks for read permission alone with request code 1; unlike onCreate, this runs on every
		// start.
		hasOrRequestStoragePermission();
		// Settings are reloaded each time the activity becomes visible, so changes made in the
		// settings dialog or elsewhere show up. The duration field is not re-read, so the label
		// keeps the value set in onCreate or showDuration.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		keepScreenOn =  prefs.getBoolean("keepScreenOn", true);
		disableLockScreen =  prefs.getBoolean("disableLockScreen", true);
		showLocation =  prefs.getBoolean("showLocation", true);
		showPath =  prefs.getBoolean("showPath", true);
		folder =  prefs.getBoolean("folder", true);
		blinking =  prefs.getBoolean("blinking", true);
		stretch =  prefs.getBoolean("stretch", false);
		pathaudio = prefs.getString("pathaudio", "");
		path = prefs.getString("path", "");
		filePath.setText(path);
		filePath2.setText(pathaudio);
		bduration.setText(" Duration ( " + duration + " )");
		version.setText("Location Slide Show Version : " + "14.0");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (blinking){
                Glide.with(this).load(R.drawable.slideshow).into(slideshow);
            }else{
                slideshow.setBackground(null);
				slideshow.setImageResource(R.drawable.slideshow);
            }
        } else {
            slideshow.setBackground(null);
			slideshow.setImageResource(R.drawable.slideshow);
        }

		// Flags are only added here; onResume clears those whose setting is off.
		if (keepScreenOn){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		if (disableLockScreen){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}




	}

	@Override
	protected void onResume() {
		// Runs after onStart and both adds and clears the window flags, so the final state always
		// follows the stored settings.
		super.onResume();


		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("keepScreenOn", true))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (prefs.getBoolean("disableLockScreen", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}

	@Override
	protected void onStop() {
		// service is checked for null before use, here and in onActivityResult.
		if (service != null) {
			service.removeSongChangeNotification();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears keep-screen-on as the activity is destroyed, leaving the other window flags as
		// they are.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Below API 23, permissions are granted at install time, so it returns true. Otherwise it
	 * returns true when granted, or starts a request and returns false; the answer arrives later
	 * in onRequestPermissionsResult with the given code.
	 */
	private boolean hasOrRequestPermission(String permission, int requestCode) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			requestPermissions(new String[] {
					permission
			}, requestCode);
			return false;
		}
	}

	private boolean hasOrRequestStoragePermission() {
		return hasOrRequestPermission(READ_EXTERNAL_STORAGE, 1);
	}

	private void onNextSong(Song currentSong) {



		// A null song resets the labels to a prompt; otherwise MetadataUtils builds each label
		// from the song and the preferences.
		if (currentSong == null) {
			((TextView) findViewById(R.id.lblTitle)).setText("Select files");
			((TextView) findViewById(R.id.lblArtist)).setText("");
			((TextView) findViewById(R.id.lblAlbum)).setText("");

		} else {

			((TextView) findViewById(R.id.lblTitle)).setText(MetadataUtils.getTitle(prefs, currentSong));
			((TextView) findViewById(R.id.lblArtist)).setText(MetadataUtils.getArtist(prefs, currentSong));
			((TextView) findViewById(R.id.lblAlbum)).setText(MetadataUtils.getAlbum(prefs, currentSong));
		}
	}

	private void updatePlayButtonText() {


	}


	/**
	 * The filter keeps directories and files ending in .mp3, .wma, .m4a or .wav, compared in lower
	 * case, so "A.MP3" matches. listFiles returns null when the path is not a readable directory.
	 * A plain file is then added as it is, without the extension check, so "/music/a.mp3" gives a
	 * one-item list.
	 */
	private void getSongListImpl(List<Song> songList, File file) {
		File[] files = file.listFiles(file1 -> file1.isDirectory()
				|| file1.getName().toLowerCase().endsWith(".mp3")
				|| file1.getName().toLowerCase().endsWith(".wma")
				|| file1.getName().toLowerCase().endsWith(".m4a")
				|| file1.getName().toLowerCase().endsWith(".wav"));

		if (files == null) {
			if (!file.isDirectory()) {
				songList.add(new Song(file.getAbsolutePath()));
			}
			return;
		}
		for (File ff : files) {
			if (ff.isDirectory()) {
				getSongListImpl(songList, ff);
			} else {
				songList.add(new Song(ff.getAbsolutePath()));
			}
		}
	}

	/**
	 * Same walk as getSongListImpl, but it collects absolute path strings instead of Song objects.
	 */
	private void getSongPathListImpl(List<String> songList, File file) {
		File[] files = file.listFiles(file1 -> file1.isDirectory()
				|| file1.getName().toLowerCase().endsWith(".mp3")
				|| file1.getName().toLowerCase().endsWith(".wma")
				|| file1.getName().toLowerCase().endsWith(".m4a")
				|| file1.getName().toLowerCase().endsWith(".wav"));

		if (files == null) {
			if (!file.isDirectory()) {
				songList.add(new String(file.getAbsolutePath()));
			}
			return;
		}
		for (File ff : files) {
			if (ff.isDirectory()) {
				getSongPathListImpl(songList, ff);
			} else {
				songList.add(new String(ff.getAbsolutePath()));
			}
		}
	}

	/**
	 * Same walk for image files: .jpg, .jpeg, .png, .bmp, .gif and .webp, compared in lower case.
	 */
	private void getPictureListImpl(List<String> pictureList, File file) {
		File[] files = file.listFiles(file1 -> file1.isDirectory()
				|| file1.getName().toLowerCase().endsWith(".jpg")
				|| file1.getName().toLowerCase().endsWith(".jpeg")
				|| file1.getName().toLowerCase().endsWith(".png")
				|| file1.getName().toLowerCase().endsWith(".bmp")
				|| file1.getName().toLowerCase().endsWith(".gif")
				|| file1.getName().toLowerCase().endsWith(".webp"));

		if (files == null) {
			if (!file.isDirectory()) {
				pictureList.add(new String(file.getAbsolutePath()));
			}
			return;
		}
		for (File ff : files) {
			if (ff.isDirectory()) {
				getPictureListImpl(pictureList, ff);
			} else {
				pictureList.add(new String(ff.getAbsolutePath()));
			}
		}
	}

	/**
	 * With "pref_shuffle" on, the list is shuffled with a seed created once and kept under
	 * "state_lastShuffleSeed", so the same seed gives the same permutation of the same input
	 * order. The seed stays until a new music folder is picked. With shuffle off, the list is
	 * sorted by String.compareTo, which is case-sensitive, so "/m/B.mp3" comes before "/m/a.mp3".
	 */
	private List<String> getSongPathList(String path) {
		List<String> songList = new ArrayList<>();
		getSongPathListImpl(songList, new File(path));

		if (prefs.getBoolean("pref_shuffle", false)) {
			long seed;
			if (!prefs.contains("state_lastShuffleSeed")) {
				Random random = new Random();
				seed = random.nextLong();
				prefs.edit().putLong("state_lastShuffleSeed", seed).apply();
			} else {
				seed = prefs.getLong("state_lastShuffleSeed", 0);
			}
			Collections.shuffle(songList, new Random(seed));
		} else {
			Collections.sort(songList, (a, b) -> a.compareTo(b));
		}
		return songList;
	}

	/**
	 * Same seed rule as getSongPathList, but sorted by each Song's getFilename() when shuffle is
	 * off.
	 */
	private List<Song> getSongList(String path) {
		List<Song> songList = new ArrayList<>();
		getSongListImpl(songList, new File(path));

		if (prefs.getBoolean("pref_shuffle", false)) {
			long seed;
			if (!prefs.contains("state_lastShuffleSeed")) {
				Random random = new Random();
				seed = random.nextLong();
				prefs.edit().putLong("state_lastShuffleSeed", seed).apply();
			} else {
				seed = prefs.getLong("state_lastShuffleSeed", 0);
			}
			Collections.shuffle(songList, new Random(seed));
		} else {
			Collections.sort(songList, (a, b) -> a.getFilename().compareTo(b.getFilename()));
		}
		return songList;
	}

	/**
	 * Same seed key and rule for picture paths, so songs and pictures share one shuffle seed.
	 */
	private List<String> getPictureList(String path) {
		List<String> pictureList = new ArrayList<>();
		getPictureListImpl(pictureList, new File(path));

		if (prefs.getBoolean("pref_shuffle", false)) {
			long seed;
			if (!prefs.contains("state_lastShuffleSeed")) {
				Random random = new Random();
				seed = random.nextLong();
				prefs.edit().putLong("state_lastShuffleSeed", seed).apply();
			} else {
				seed = prefs.getLong("state_lastShuffleSeed", 0);
			}
			Collections.shuffle(pictureList, new Random(seed));
		} else {
			Collections.sort(pictureList, (a, b) -> a.compareTo(b));
		}
		return pictureList;
	}






	private void showDuration() {

		duration = prefs.getString("duration", "1 sec");
		// show() returns at once, so the lines after it run before any choice and store the value
		// just read. The real change happens in the item callback, and the dialog closes after an
		// item is tapped. Picking the first entry, index 0, stores
		// getStringArray(R.array.pref_duration)[0] and relabels the button.
		new AlertDialog.Builder(this)
				.setTitle(String.format("Current Duration: %s\nChoose new Duration:", duration))
				.setItems(getResources().getStringArray(R.array.pref_duration), (d, i) -> {

					duration = getResources().getStringArray(R.array.pref_duration)[i];
					prefs.edit().putString("duration", duration).apply();
					 bduration.setText(" Duration ( " + duration + " )");
				})
				.setNegativeButton("Cancel", (d, i) -> {
				})
				.show();
		prefs.edit().putString("duration", duration).apply();
		bduration.setText(" Duration ( " + duration + " )");
	}


	private void showSettings(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		ViewGroup viewGroup = findViewById(android.R.id.content);
		// android.R.id.content is passed only so the layout gets proper layout params;
		// attachToRoot is false, and the view is handed to the builder instead.
		View dialog = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings, viewGroup, false);

		screenonc = dialog.findViewById(R.id.screenon);
		lockscreenc = dialog.findViewById(R.id.lockscreen);
		showlocationc = dialog.findViewById(R.id.showlocation);
		showpathc = dialog.findViewById(R.id.showpath);
		folderc = dialog.findViewById(R.id.folder);
		blinkingc = dialog.findViewById(R.id.blinking);
		exit = dialog.findViewById(R.id.exit);
		image= dialog.findViewById(R.id.image1);
		stretchc = dialog.findViewById(R.id.stretch);




		// Fields are refreshed from preferences first so the checkboxes show the stored state, not
		// values left over from an earlier dialog.
		keepScreenOn =  prefs.getBoolean("keepScreenOn", true);
		disableLockScreen =  prefs.getBoolean("disableLockScreen", true);
		showLocation =  prefs.getBoolean("showLocation", true);
		showPath =  prefs.getBoolean("showPath", true);
		folder =  prefs.getBoolean("folder", true);
		blinking =  prefs.getBoolean("blinking", true);
		stretch =  prefs.getBoolean("stretch", false);

		screenonc.setChecked(keepScreenOn);
		lockscreenc.setChecked(disableLockScreen);
		showlocationc.setChecked(showLocation);
		showpathc.setChecked(showPath);
		folderc.setChecked(folder);
		blinkingc.setChecked(blinking);
		stretchc.setChecked(stretch);

		builder.setView(dialog);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// The preview image uses 70% of the width and 15% of the height: on 1080x1920 that is 756
		// by 288 pixels.
		int 	height = displaymetrics.heightPixels * 15/100;
		int width = displaymetrics.widthPixels  * 70/100;
		LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(width, height);
		image.setLayoutParams(parameter);



		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (blinking){
				Glide.with(this).load(R.drawable.slideshow).into(slideshow);
				Glide.with(this).load(R.drawable.settings).into(image);
			}else{
				slideshow.setBackground(null);
				slideshow.setImageResource(R.drawable.slideshow);
				image.setImageResource(R.drawable.settings);
			}
		} else {

			slideshow.setBackground(null);
			slideshow.setImageResource(R.drawable.slideshow);
			image.setImageResource(R.drawable.settings);
		}



    	AlertDialog alertDialog = builder.create();
    	alertDialog.show();

		// On the back key, the checkbox states are saved and false is returned, so the default
		// back handling still dismisses the dialog. The listener gets both the down and up events
		// of the key, so the same values are written twice. Closing the dialog any other way, such
		// as tapping outside, leaves the stored settings unchanged.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					keepScreenOn	= screenonc.isChecked();
					disableLockScreen	= lockscreenc.isChecked();
					showLocation	= showlocationc.isChecked();
					showPath	= showpathc.isChecked();
					folder	= folderc.isChecked();
					blinking	= blinkingc.isChecked();
					stretch	= stretchc.isChecked();

					prefs.edit().putBoolean("keepScreenOn", keepScreenOn).apply();
					prefs.edit().putBoolean("disableLockScreen", disableLockScreen).apply();
					prefs.edit().putBoolean("showLocation", showLocation).apply();
					prefs.edit().putBoolean("showPath", showPath).apply();
					prefs.edit().putBoolean("folder", folder).apply();
					prefs.edit().putBoolean("blinking", blinking).apply();
					prefs.edit().putBoolean("stretch", stretch).apply();

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						if (blinking){
							Glide.with(MainActivity.this).load(R.drawable.slideshow).into(slideshow);
							Glide.with(dialog).load(R.drawable.settings).into(image);
						}else{
							image.setBackground(null);
							image.setImageResource(R.drawable.settings);
							slideshow.setImageResource(R.drawable.slideshow);
						}
					} else {
						image.setBackground(null);
						image.setImageResource(R.drawable.settings);
						slideshow.setImageResource(R.drawable.slideshow);
					}

				}
				return false;
			}
		});




		// The Exit button saves the same seven settings as the back key, refreshes both images and
		// then dismisses the dialog.
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				keepScreenOn	= screenonc.isChecked();
				disableLockScreen	= lockscreenc.isChecked();
				showLocation	= showlocationc.isChecked();
				showPath	= showpathc.isChecked();
				folder	= folderc.isChecked();
				blinking	= blinkingc.isChecked();
				stretch	= stretchc.isChecked();

				prefs.edit().putBoolean("keepScreenOn", keepScreenOn).apply();
				prefs.edit().putBoolean("disableLockScreen", disableLockScreen).apply();
				prefs.edit().putBoolean("showLocation", showLocation).apply();
				prefs.edit().putBoolean("showPath", showPath).apply();
				prefs.edit().putBoolean("folder", folder).apply();
				prefs.edit().putBoolean("blinking", blinking).apply();
				prefs.edit().putBoolean("stretch", stretch).apply();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					if (blinking){
						Glide.with(MainActivity.this).load(R.drawable.slideshow).into(slideshow);
						Glide.with(dialog).load(R.drawable.settings).into(image);
					}else{
						image.setBackground(null);
						image.setImageResource(R.drawable.settings);
						slideshow.setImageResource(R.drawable.slideshow);
					}
				} else {
					image.setBackground(null);
					image.setImageResource(R.drawable.settings);
					slideshow.setImageResource(R.drawable.slideshow);
				}

				alertDialog.dismiss();


			}
		});


		// Toggling blinking changes only the field and the two previews; the preference is written
		// only when the dialog is closed with Exit or back.
		blinkingc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				blinking	= blinkingc.isChecked();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					if (blinking){
						Glide.with(MainActivity.this).load(R.drawable.slideshow).into(slideshow);
						Glide.with(dialog).load(R.drawable.settings).into(image);
					}else{
						image.setBackground(null);
						image.setImageResource(R.drawable.settings);
						slideshow.setImageResource(R.drawable.slideshow);
					}
				} else {
					image.setBackground(null);
					image.setImageResource(R.drawable.settings);
					slideshow.setImageResource(R.drawable.slideshow);
				}
			}
		});


	}
}
