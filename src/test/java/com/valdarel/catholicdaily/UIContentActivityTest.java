/*
 * Checks the app's screens end to end under Robolectric. Tests write their own rows into
 * readings.db and rsvce.db with writeDay and writeVerses before StartApp.launch, so the start-up
 * check finds those files present and leaves them as written. They then tap menu entries with
 * click and read the shown text with StartApp.content. Verse texts name their own place, so each
 * expected string lists exactly the verses a reference selected, and date tests pick a day through
 * the real date dialog.
 */
package com.valdarel.catholicdaily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UIContentActivityTest {

	/**
	 * Menu labels in their shown order; click matches entries by these exact strings.
	 */
	static final String[] MENU = {"Home", "Daily Readings", "First Reading", "Responsorial Psalm", "Second Reading",
			"Gospel", "Feasts/Solemnities", "Find Reading By Date", "Bibles", "Fonts"};
	/**
	 * Three rows for a day with no second reading.
	 */
	static final String[] WEEKDAY = {"Is 2:1-5", "Ps 122:1-9", "Mt 8:5-11"};

	@Test
	public void firstStartCopiesDatabasesAndLoadsTodaysReadings() throws Exception {
		// A stale entry; the final assertion passes only if loading replaces the list rather than
		// appending to it.
		DataBaseHelper.readingsList.add("left from an earlier load");
		FragmentActivity activity = StartApp.launch();

		assertEquals("Catholic Daily", activity.getTitle());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		ListView menu = activity.findViewById(android.R.id.list);
		String[] items = new String[menu.getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = (String) menu.getItemAtPosition(i);
		assertArrayEquals(MENU, items);

		Context context = RuntimeEnvironment.getApplication();
		// No rows were written, so both files are absent at launch and must match the bundled
		// assets byte for byte.
		for (String name : new String[] {"readings.db", "rsvce.db"}) {
			try (InputStream bundled = context.getAssets().open(name)) {
				assertArrayEquals(name, bundled.readAllBytes(), Files.readAllBytes(context.getDatabasePath(name).toPath()));
			}
		}
		Integer[] today = DataBaseHelper.getTodayDates();
		List<String> expected = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("readings.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The stamp is getDateOnly divided by 1000 and written as text, the same form writeDay
		// stores.
		try (Cursor c = db.rawQuery("select reading from readings where timestamp = ?",
				new String[] {"" + DataBaseHelper.getDateOnly(today[0], today[1], today[2]) / 1000})) {
			while (c.moveToNext())
				expected.add(c.getString(0));
		}
		db.close();
		assertEquals(expected, DataBaseHelper.readingsList);
	}

	@Test
	public void homeAndDailyReadingsNumberTodaysReadings() throws Exception {
		// The bare range 4-6 at position 3 does not count as its own reading here, so three
		// readings are numbered; for a picked date the same kind of row is joined to the psalm
		// line instead.
		writeDay(DataBaseHelper.getTodayDates(), new String[] {"Is 2:1-5", "Ps 122:1-9", "4-6", "Mt 8:5-11"});
		FragmentActivity activity = StartApp.launch();
		for (String item : new String[] {"Home", "Daily Readings"}) {
			click(menu(activity), item);
			assertEquals("Daily Readings for Today", activity.getTitle());
			assertEquals("Reading 1 : Is 2:1-5\nReading 2 : Ps 122:1-9\nReading 3 : Mt 8:5-11", StartApp.content(activity));
		}
	}

	@Test
	public void readingsShowTheirVersesInEachReferenceForm() throws Exception {
		writeDay(DataBaseHelper.getTodayDates(), new String[] {"Gn 1:2-3", "Ps 23:1-2, 23:5-6", "1 Cor 12:4-5", "Jn 6:70-7:1"});
		// Each chapter is written wider than its reading (for Gn, 1:1-4 for 1:2-3), so a reference
		// that ran too far would show an extra line.
		writeVerses("Gn", 1, 1, 4);
		writeVerses("Ps", 23, 1, 6);
		writeVerses("1 Cor", 12, 3, 6);
		// Jn 6:70-7:1 crosses a chapter: it runs to 6:71, the last verse written for chapter 6,
		// then starts chapter 7 at verse 1.
		writeVerses("Jn", 6, 69, 71);
		writeVerses("Jn", 7, 1, 2);
		FragmentActivity activity = StartApp.launch();
		String[][] expected = {
				{"First Reading", "First Reading -- Gn 1:2-3", "Gn 1:2\nGn 1:3\n"},
				{"Responsorial Psalm", "Responsorial Psalm -- Ps 23:1-2, 23:5-6", "Ps 23:1\nPs 23:2\nPs 23:5\nPs 23:6\n"},
				{"Second Reading", "Second Reading -- 1 Cor 12:4-5", "1 Cor 12:4\n1 Cor 12:5\n"},
				{"Gospel", "The Gospel -- Jn 6:70-7:1", "Jn 6:70\nJn 6:71\nJn 7:1\n"}};
		for (String[] reading : expected) {
			click(menu(activity), reading[0]);
			assertEquals(reading[1], activity.getTitle());
			assertEquals(reading[2], StartApp.content(activity));
		}
	}

	@Test
	public void secondPassageInTheSameChapterOrOfOneVerseShowsItsVerses() throws Exception {
		// A second passage without a chapter takes the first one's (4-5 means 40:4-5), a single
		// verse may come first or second, and 6:3 names a new chapter.
		writeDay(DataBaseHelper.getTodayDates(), new String[] {"Is 40:1-2, 4-5", "Ps 23:1, 3-4", "Mt 5:1-2, 6:3"});
		writeVerses("Is", 40, 1, 6);
		writeVerses("Ps", 23, 1, 5);
		writeVerses("Mt", 5, 1, 3);
		writeVerses("Mt", 6, 2, 4);
		FragmentActivity activity = StartApp.launch();
		String[][] expected = {
				{"First Reading", "Is 40:1\nIs 40:2\nIs 40:4\nIs 40:5\n"},
				{"Responsorial Psalm", "Ps 23:1\nPs 23:3\nPs 23:4\n"},
				{"Gospel", "Mt 5:1\nMt 5:2\nMt 6:3\n"}};
		for (String[] reading : expected) {
			click(menu(activity), reading[0]);
			assertEquals(reading[1], StartApp.content(activity));
		}
	}

	@Test
	public void weekdayHasNoSecondReadingAndTheGospelIsThird() throws Exception {
		writeDay(DataBaseHelper.getTodayDates(), new String[] {"Gn 1:2-3", "Ps 23:1-2", "Jn 7:1-2"});
		// January 4, 2027 (month 0) gets a first reading only.
		writeDay(new Integer[] {2027, 0, 4}, new String[] {"Gn 1:2-3"});
		writeVerses("Jn", 7, 1, 2);
		FragmentActivity activity = StartApp.launch();
		click(menu(activity), "Gospel");
		assertEquals("The Gospel -- Jn 7:1-2", activity.getTitle());
		assertEquals("Jn 7:1\nJn 7:2\n", StartApp.content(activity));
		click(menu(activity), "Second Reading");
		// With three rows the third is the Gospel, which leaves no second reading.
		assertEquals("No available readings", StartApp.content(activity));

		pickDate(activity, 2027, 0, 4);
		for (String item : new String[] {"Responsorial Psalm", "Gospel"}) {
			click(menu(activity), item);
			assertEquals("No available readings", StartApp.content(activity));
		}
	}

	@Test
	public void feastsListTodaysMemorials() throws Exception {
		Integer[] today = DataBaseHelper.getTodayDates();
		writeDay(today, WEEKDAY);
		FragmentActivity activity = StartApp.launch();
		click(menu(activity), "Feasts/Solemnities");
		assertEquals("Feasts/Solemnities", activity.getTitle());
		assertEquals("No feasts/solemnities for today.", StartApp.content(activity));

		// This appends memorials to the same day and keeps the WEEKDAY rows; the relaunch shows
		// the memorials.
		writeDay(today, new String[0], "Saint Peter, Apostle", "Saint Paul, Apostle");
		activity = StartApp.launch();
		click(menu(activity), "Feasts/Solemnities");
		assertEquals("Feasts/Solemnities for Today.\nSaint Peter, Apostle\nSaint Paul, Apostle", StartApp.content(activity));
	}

	@Test
	public void findReadingByDateShowsThatDatesReadings() throws Exception {
		writeDay(DataBaseHelper.getTodayDates(), WEEKDAY);
		writeDay(new Integer[] {2027, 2, 19}, new String[] {"2 Sm 7:4-5", "Ps 89:2-5", "4-6", "Mt 1:16-24"});
		FragmentActivity activity = StartApp.launch();
		pickDate(activity, 2027, 2, 19);
		// Month 2 is passed 0-based and shown 1-based, so 19 March reads 19-3-2027.
		assertEquals("Readings for 19-3-2027", activity.getTitle());
		assertEquals("Reading 1 : 2 Sm 7:4-5\nReading 2 : Ps 89:2-5, 4-6\nReading 3 : Mt 1:16-24", StartApp.content(activity));

		// No rows exist for this date.
		pickDate(activity, 2031, 0, 1);
		assertEquals("Readings for 1-1-2031", activity.getTitle());
		assertEquals("No available readings", StartApp.content(activity));
	}

	private static void pickDate(FragmentActivity activity, int year, int month, int day) throws InterruptedException {
		click(menu(activity), "Find Reading By Date");
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The dialog is updated directly and confirmed with its positive button, so the app's own
		// date listener runs.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.idle();
	}

	@Test
	public void biblesListsTheBible() throws Exception {
		writeDay(DataBaseHelper.getTodayDates(), WEEKDAY);
		FragmentActivity activity = StartApp.launch();
		click(menu(activity), "Bibles");
		// Searched inside the content frame, since the menu also holds a list with the same id.
		ListView bibles = activity.findViewById(R.id.content_frame).findViewById(android.R.id.list);
		assertEquals(1, bibles.getCount());
		assertEquals("Revised Standard Version Catholic Edition", bibles.getItemAtPosition(0));
	}

	@Test
	public void fontPickedIsStoredAndUsedForTheNextText() throws Exception {
		writeDay(DataBaseHelper.getTodayDates(), WEEKDAY);
		FragmentActivity activity = StartApp.launch();
		click(menu(activity), "Fonts");
		ListView fonts = activity.findViewById(R.id.content_frame).findViewById(android.R.id.list);
		assertEquals(4, fonts.getCount());
		click(fonts, "Charis SIL");
		// The choice is kept as the font's asset path under the default preferences key font.
		assertEquals("fonts/CharisSILR.ttf", PreferenceManager.getDefaultSharedPreferences(activity).getString("font", null));
		assertEquals("Charis SIL successfully set as the new font.\r\nSelect a reading to view in new Font", ShadowToast.getTextOfLatestToast());

		click(menu(activity), "Home");
		// Home shows a fresh text view, which must pick up the stored font.
		TextView text = (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0)).getChildAt(0);
		assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/CharisSILR.ttf"), text.getTypeface());
	}

	// Writes rows for the given {year, 0-based month, day} into the app's readings.db.
	static void writeDay(Integer[] date, String[] readings, String... memorials) {
		SQLiteDatabase db = open("readings.db");
		// Tables are created only if missing, so this works on an empty file and on one written
		// earlier; rows are always appended and never cleared.
		db.execSQL("create table if not exists readings (timestamp text, reading text, position integer)");
		db.execSQL("create table if not exists memorials (timestamp text, memorial text)");
		String stamp = "" + DataBaseHelper.getDateOnly(date[0], date[1], date[2]) / 1000;
		for (int i = 0; i < readings.length; i++)
			db.execSQL("insert into readings values (?, ?, ?)", new Object[] {stamp, readings[i], i + 1});
		for (String memorial : memorials)
			db.execSQL("insert into memorials values (?, ?)", new Object[] {stamp, memorial});
		db.close();
	}

	// Writes verses from..to of a chapter into the app's rsvce.db, each text naming its own place.
	static void writeVerses(String book, int chapter, int from, int to) {
		SQLiteDatabase db = open("rsvce.db");
		db.execSQL("create table if not exists books (_id integer primary key, shortname text)");
		db.execSQL("create table if not exists verses (book_id integer, chapter_id integer, verse_id integer, text text)");
		// Adds the book only if no row has that short name yet, so Jn 6 and Jn 7 share one _id.
		db.execSQL("insert into books (shortname) select ? where not exists (select 1 from books where shortname = ?)",
				new Object[] {book, book});
		for (int v = from; v <= to; v++)
			db.execSQL("insert into verses values ((select _id from books where shortname = ?), ?, ?, ?)",
					new Object[] {book, chapter, v, book + " " + chapter + ":" + v});
		db.close();
	}

	private static SQLiteDatabase open(String name) {
		File file = RuntimeEnvironment.getApplication().getDatabasePath(name);
		// SQLite cannot create a file in a missing folder, and the databases folder may not exist
		// before the app first uses it.
		file.getParentFile().mkdirs();
		return SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	static ListView menu(FragmentActivity activity) {
		// Looked up inside the menu frame, since Bibles and Fonts put a list with the same id in
		// the content pane.
		return activity.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
	}

	// Scrolls the item into view and taps it, as a reader would.
	static void click(ListView list, String item) throws InterruptedException {
		int position = 0;
		while (!item.equals(list.getItemAtPosition(position)))
			position++;
		// ListView only has child views for visible rows, so the item is scrolled in and laid out
		// first.
		list.setSelection(position);
		StartApp.idle();
		// The child index is relative to the first visible row: position 7, with row 3 first
		// visible, is child 4.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		// Runs the fragment switch and any work it starts before the caller reads the screen.
		StartApp.idle();
	}
}
