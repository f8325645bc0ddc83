package com.valdarel.catholicdaily;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * The app's start: the menu (TextMenuFragment) beside a content pane. On the first start the
 * databases are put in place, then today's readings are loaded.
 */
public class UIContentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new TextMenuFragment()).commit();

		File bible = getDatabasePath("rsvce.db");
		if (!bible.exists())
			new Downloader(this, bible).execute(new FileDownloader(this, "rsvce.db"));
		File readings = getDatabasePath("readings.db");
		if (readings.exists())
			loadReadings();
		else
			new Downloader(this, readings) {
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					loadReadings();
				}
			}.execute(new FileDownloader(this, "readings.db"));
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
