package com.valdarel.catholicdaily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UIContentActivityTest {

	static final String[] MENU = {"Home", "Daily Readings", "First Reading", "Responsorial Psalm", "Second Reading",
			"Gospel", "Feasts/Solemnities", "Find Reading By Date", "Bibles", "Fonts"};

	@Test
	public void firstStartCopiesDatabasesAndLoadsTodaysReadings() throws Exception {
		DataBaseHelper.readingsList.add("left from an earlier load");
		FragmentActivity activity = StartApp.launch();

		assertEquals("Catholic Daily", activity.getTitle());
		ListView menu = activity.findViewById(android.R.id.list);
		String[] items = new String[menu.getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = (String) menu.getItemAtPosition(i);
		assertArrayEquals(MENU, items);

		Context context = RuntimeEnvironment.getApplication();
		for (String name : new String[] {"readings.db", "rsvce.db"}) {
			try (InputStream bundled = context.getAssets().open(name)) {
				assertArrayEquals(name, bundled.readAllBytes(), Files.readAllBytes(context.getDatabasePath(name).toPath()));
			}
		}
		Integer[] today = DataBaseHelper.getTodayDates();
		List<String> expected = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("readings.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select reading from readings where timestamp = ?",
				new String[] {"" + DataBaseHelper.getDateOnly(today[0], today[1], today[2]) / 1000})) {
			while (c.moveToNext())
				expected.add(c.getString(0));
		}
		db.close();
		assertEquals(expected, DataBaseHelper.readingsList);
	}
}
