/*
 * Shows the menu fragment in one frame and swaps fragments into the content frame on request. On
 * every creation it walks the two database names in order, waiting for each missing file to be
 * fetched before checking the next. Today's readings are loaded only once both names are handled.
 */
package com.valdarel.catholicdaily;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * The app's start: the menu (TextMenuFragment) beside a content pane. On the first start the
 * databases are put in place, then today's readings are loaded.
 */
public class UIContentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only on the first creation; after a recreation the fragment manager restores the menu
		// itself, and replacing it here would rebuild it.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new TextMenuFragment()).commit();

		putInPlace("readings.db", "rsvce.db");
	}

	// Puts each named database that is missing in place, one after another, then loads today's
	// readings.
	private void putInPlace(final String... names) {
		if (names.length == 0) {
			loadReadings();
			return;
		}
		final String[] rest = Arrays.copyOfRange(names, 1, names.length);
		File file = getDatabasePath(names[0]);
		// A present file moves on at once, while a missing one continues only from onPostExecute;
		// so with both missing, the second fetch starts after the first ends and loadReadings runs
		// last.
		if (file.exists())
			putInPlace(rest);
		else
			new Downloader(this, file) {
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					putInPlace(rest);
				}
			}.execute(new FileDownloader(this, names[0]));
	}

	private void loadReadings() {
		try {
			DataBaseHelper db = new DataBaseHelper(this, "readings.db");
			db.getReadings();
			db.close();
		} catch (IOException e) {
			Toast.makeText(this, "Error encountered while reading file", Toast.LENGTH_SHORT).show();
		}
	}

	// shows the given fragment in the content pane
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}
}
