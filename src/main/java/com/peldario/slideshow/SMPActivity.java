/*
 * Builds its whole screen as one ListView backed by an ArrayAdapter. open refills the adapter and
 * the subfolders list together, and the click listener maps row positions back onto them.
 * Subclasses pass the preference key to the constructor and may add edits through store, which
 * choose applies in the same editor as the path.
 */
package com.peldario.slideshow;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own folder picker, used when the "folder" setting is off. It lists the subfolders of
 * the folder shown, under a row that goes up one folder and a row that chooses the folder shown.
 * Choosing stores the folder's path under the picker's preference key and finishes with
 * RESULT_OK; Back stores nothing.
 */
public abstract class SMPActivity extends AppCompatActivity {

	static final String TAG = SMPActivity.class.getSimpleName();

	/**
	 * The preference key that is read at start and written on choose, fixed per subclass.
	 */
	private final String key;
	private SharedPreferences prefs;
	/**
	 * The folder now listed; open replaces it and choose stores it.
	 */
	private File folder;
	/**
	 * Kept in the same order as the adapter rows from index 2 on, so row n opens subfolders.get(n
	 * - 2).
	 */
	private final List<File> subfolders = new ArrayList<>();
	private ArrayAdapter<String> adapter;

	protected SMPActivity(String key) {
		this.key = key;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		folder = new File(prefs.getString(key, ""));
		// A stored path that is missing or isn't a directory falls back to the external storage
		// directory.
		if (!folder.isDirectory()) {
			folder = Environment.getExternalStorageDirectory();
		}
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> {
			if (position == 0) {
				// At the filesystem root getParentFile is null, so the up row reopens the same
				// folder.
				open(folder.getParentFile() == null ? folder : folder.getParentFile());
			} else if (position == 1) {
				choose();
			} else {
				open(subfolders.get(position - 2));
			}
		});
		setContentView(list);
		// Runs after the adapter and list exist, because open fills the adapter.
		open(folder);
	}

	private void open(File dir) {
		Log.i(TAG, "open " + dir);
		folder = dir;
		setTitle(dir.getPath());
		// listFiles gives null when the folder can't be listed; the list is then only the two
		// fixed rows.
		File[] dirs = dir.listFiles(File::isDirectory);
		subfolders.clear();
		if (dirs != null) {
			// Sorted by File's natural order, which compares path strings, so "b" comes before
			// "trip".
			Arrays.sort(dirs);
			subfolders.addAll(Arrays.asList(dirs));
		}
		adapter.clear();
		adapter.add("..");
		adapter.add("Choose " + dir.getPath());
		for (File sub : subfolders) {
			adapter.add(sub.getName());
		}
	}

	private void choose() {
		Log.i(TAG, "choose " + folder + " as " + key);
		// The subclass hook edits this same editor, so the path and its extra entries go out in
		// one apply.
		store(prefs.edit().putString(key, folder.getPath()), folder.getPath()).apply();
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * What else a new choice changes; the picture picker stores only its key.
	 */
	protected SharedPreferences.Editor store(SharedPreferences.Editor editor, String path) {
		return editor;
	}
}
