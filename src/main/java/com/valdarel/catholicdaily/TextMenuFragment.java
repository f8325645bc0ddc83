/*
 * A list fragment shows one of three string-array menus, keeps the highlighted row and the current
 * menu across recreation, and on a tap builds a content fragment from the static
 * DataBaseHelper.readingsList and memorialList lists. That fragment and a title go to the host
 * through switchFragment, which acts only when the host is a UIContentActivity. Reading citations
 * are parsed by a regular expression into book, chapter and verse ranges, and the verse text comes
 * from DataBaseHelper.getBookText on "rsvce.db". switchMenu needs an attached activity for
 * getResources and the adapter, so it first runs from onActivityCreated.
 */
package com.valdarel.catholicdaily;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextMenuFragment extends ListFragment {
	/**
	 * -1 in lastSelectedView means no row is highlighted; -1 in lastMenu selects the main menu in
	 * switchMenu.
	 */
	private int lastSelectedView = -1, lastMenu = -1;

	public TextMenuFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Saved values are taken only while a field still holds -1, so values the instance already
		// has are not overwritten.
		if (savedInstanceState != null) {
			if (lastSelectedView == -1)
				lastSelectedView = savedInstanceState.getInt("view");
			if (lastMenu == -1)
				lastMenu = savedInstanceState.getInt("menu");
		}
		return inflater.inflate(R.layout.list, null);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("view", lastSelectedView);
		outState.putInt("menu", lastMenu);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		switchMenu();
	}

	public void switchMenu() {
		String[] items = null;
		// -1 selects the main menu, 1 the Old Testament and 2 the New Testament; any other value
		// leaves items null.
		switch (lastMenu) {
		case -1:
			items = getResources().getStringArray(R.array.menu);
			break;
		case 1:
			items = getResources().getStringArray(R.array.old_testament);
			break;
		case 2:
			items = getResources().getStringArray(R.array.new_testament);
			break;
		default:
			break;
		}
		MenuAdapter adapter = new MenuAdapter(getActivity(), items);
		setListAdapter(adapter);
	}

	/**
	 * The old highlight is cleared only when its row is on screen, because getChildAt indexes
	 * visible children only.
	 */
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// highlight selection
		if (lastSelectedView >= lv.getFirstVisiblePosition() && lastSelectedView <= lv.getLastVisiblePosition())
			lv.getChildAt(lastSelectedView - lv.getFirstVisiblePosition())
					.setBackgroundColor(Color.TRANSPARENT);
		lastSelectedView = position;
		// The child index is the adapter position minus the first visible position, so position 12
		// with row 10 at the top is child 2.
		lv.getChildAt(position - lv.getFirstVisiblePosition())
				.setBackgroundColor(Color.rgb(98, 194, 236));
		// switch displays
		Fragment newContent = null;
		String title = "Catholic Daily";
		String smenu = (String) lv.getItemAtPosition(position);
		int dpsize = DataBaseHelper.readingsList.size();
		// Only a list of 1 to 4 readings is handled; Bibles, Fonts and Find Reading By Date need none.
		// With 4 entries, index 2 is the second reading and index 3 is the Gospel; with 3, the
		// Gospel is at index 2.
		if (dpsize < 5 && dpsize > 0 || smenu.equals("Bibles") || smenu.equals("Fonts")
				|| smenu.equals("Find Reading By Date")) {
			if (smenu.equals("First Reading")) {
				String reading = DataBaseHelper.readingsList.get(0);
				newContent = new TextFragment(
						ExtractReading(reading));
				title = "First Reading -- " + reading;
			} else if (smenu.equals("Responsorial Psalm") && dpsize > 1) {
				String reading = DataBaseHelper.readingsList
						.get(1);
				newContent = new TextFragment(
						ExtractReading(reading));
				title = "Responsorial Psalm -- " + reading;
			} else if (smenu.equals("Second Reading") && dpsize > 3) {
				String reading = DataBaseHelper.readingsList
						.get(2);
				newContent = new TextFragment(
						ExtractReading(reading));
				title = "Second Reading -- " + reading;
			} else if (smenu.equals("Gospel") && dpsize > 2) {
				String reading = DataBaseHelper.readingsList
						.get(((dpsize > 3) ? 3 : 2));
				newContent = new TextFragment(
						ExtractReading(reading));
				title = "The Gospel -- " + reading;
			} else if (smenu.equals("Feasts/Solemnities")) {
				// An empty list gives a fixed message rather than just the heading.
				if (DataBaseHelper.memorialList.size() == 0) {
					newContent = new TextFragment("No feasts/solemnities for today.");
					title = "Feasts/Solemnities";
				} else {
					String content = "Feasts/Solemnities for Today.";
					for (int i = 0; i < DataBaseHelper.memorialList.size(); i++) {
						content += "\n" + DataBaseHelper.memorialList.get(i);
					}
					newContent = new TextFragment(content);
					title = "Feasts/Solemnities";
				}
			} else if (smenu.equals("Daily Readings")) {
				// added is the displayed number of the last listed reading; an invalid reading is
				// decremented then incremented, so it is skipped without a gap, and [a, b invalid,
				// c] lists "Reading 1 : a" and "Reading 2 : c".
				int added = 1;
				String contents = "Reading 1 : "
						+ DataBaseHelper.readingsList.get(0);
				for (int i = 1; i < DataBaseHelper.readingsList.size(); i++) {
					String reading = DataBaseHelper.readingsList.get(i);
					if (DataBaseHelper.isValidReading(reading))
						contents += "\nReading " + (added + 1) + " : "
								+ reading;
					else
						added--;
					added++;
				}
				newContent = new TextFragment(contents);

				title = "Daily Readings for Today";
			} else if (smenu.equals("Bibles")) {
				ListFragment lf = new ListFragment();
				String[] books = new String[] { "Revised Standard Version Catholic Edition" };
				MenuAdapter adapter = new MenuAdapter(getActivity(),
						books);
				lf.setListAdapter(adapter);
				newContent = lf;
			} else if (smenu.equals("Fonts")) {
				FontChooser f = new FontChooser();
				String[] fonts = getResources().getStringArray(R.array.fonts);
				MenuAdapter ma = new MenuAdapter(getActivity(), fonts);
				f.setListAdapter(ma);
				newContent = f;
			} else if (smenu.equals("Find Reading By Date")) {
				// The dialog is shown directly, so newContent stays null and neither content nor
				// title changes.
				DateFragment df = new DateFragment();
				df.show(getActivity().getSupportFragmentManager(), "catholic_daily");
			} else if (smenu.equals("Home")) {
				int added = 1;
				String contents = "Reading 1 : "
						+ DataBaseHelper.readingsList.get(0);
				for (int i = 1; i < DataBaseHelper.readingsList.size(); i++) {
					String reading = DataBaseHelper.readingsList.get(i);
					if (DataBaseHelper.isValidReading(reading))
						contents += "\nReading " + (added + 1) + " : "
								+ reading;
					else
						added--;
					added++;
				}
				newContent = new TextFragment(contents);

				title = "Daily Readings for Today";

			} else
				newContent = new TextFragment("No available readings");
		}
		// newContent is null after Find Reading By Date, and when the list size is out of range
		// for any other item, so the tap only moves the highlight.
		if (newContent != null)
			switchFragment(newContent, title);
	}

	// switch display in the hosting activity
	private void switchFragment(Fragment fragment, String title) {
		// A detached fragment has no activity, so the new fragment is dropped.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof UIContentActivity) {
			UIContentActivity ra = (UIContentActivity) getActivity();
			ra.switchContent(fragment);
			ra.setTitle(title);
		}
	}

	private String ExtractReading(String reading) {
		// Group 1 is the book (an optional number, then a word, as in "1 Cor"), groups 2 to 4 are
		// chapter, start verse and end verse, and groups 5 to 7 are the optional second passage.
		Pattern p = Pattern
				.compile("((?:\\d*\\s)?(?:\\S*))\\s(\\d+)?:(\\d+)?-?(\\d+)?(?:,?\\s?(\\d+)?:?(\\d+)?-?(\\d+)?)?");
		Matcher m = p.matcher(reading.trim());
		// parts[i - 1] holds group i, so parts[0] is the book, parts[1] the chapter, parts[2] and
		// parts[3] the first verses, and parts[4] to parts[6] the second passage.
		String[] parts = new String[m.groupCount() + 1];
		if (m.matches())
			for (int i = 1; i <= m.groupCount(); i++)
				if (m.start(i) > -1)
					parts[i - 1] = m.group(i);
		// A citation that does not match leaves parts[0] null and yields this message.
		if (parts[0] == null)
			return "Error reading data.";
		String bookname = parts[0];
		int chapterNumber = Integer.parseInt(parts[1]);
		int start = Integer.parseInt(parts[2]);
		int chapter1 = 0, start1 = 0, end1 = 0;
		int end;
		if (parts[3] == null) { // one book, one chapter, one verse
			end = start;
			if (parts[4] != null) { // a second passage with no chapter is in the same chapter
				chapter1 = Integer.parseInt(parts[5] == null ? parts[1] : parts[4]);
				start1 = Integer.parseInt(parts[5] == null ? parts[4] : parts[5]);
				end1 = parts[6] == null ? start1 : Integer.parseInt(parts[6]);
			}
		} else { // one book, one chapter, multiple verse range
			end = Integer.parseInt(parts[3]);
			// "Mark 1:1-8, 12-15" gives parts[4] 12, parts[5] null and parts[6] 15, so the else
			// branch reads chapter 1, verses 12 to 15.
			if (parts[4] != null) { // one book, two chapter, verse range
				if (parts[7] != null) {
					chapter1 = Integer.parseInt(parts[5]);
					start1 = Integer.parseInt(parts[6]);
					end1 = Integer.parseInt(parts[7]);
				} else { // one book, two chapter, one verse in the second
							// chapter, or a second range in the same chapter
					chapter1 = Integer.parseInt(parts[5] == null ? parts[1] : parts[4]);
					start1 = Integer.parseInt(parts[5] == null ? parts[4] : parts[5]);
					end1 = parts[6] == null ? start1 : Integer.parseInt(parts[6]);
				}
			} else if (parts[4] == null && parts[5] != null) {
				// range running on into the next chapter
				chapter1 = Integer.parseInt(parts[3]);
				start1 = 1;
				end1 = Integer.parseInt(parts[5]);
				end = 999;
			}
		}
		try {
			// @param dbname, @param book, @param chapter, @param startv,
			// @param endv
			DataBaseHelper db = new DataBaseHelper(getActivity(),
					"rsvce.db");

			// chapter1 stays 0 when there is no second passage; otherwise the two passage texts
			// are joined with nothing between them.
			if (chapter1 == 0)
				return db.getBookText("rsvce.db", bookname,
						chapterNumber, start, end);
			else
				return db.getBookText("rsvce.db", bookname,
						chapterNumber, start, end)
						+ db.getBookText("rsvce.db", bookname,
								chapter1, start1, end1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException, and the null return is passed straight to the
		// TextFragment constructor.
		return null;
	}

	/**
	 * An inner class showing each string in the platform's simple_list_item_1 row through its
	 * text1 view; getView only delegates to ArrayAdapter.
	 */
	public class MenuAdapter extends ArrayAdapter<String> {

		public MenuAdapter(Context context, String[] menuItems) {
			super(context, android.R.layout.simple_list_item_1,
					android.R.id.text1, menuItems);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}
	}
}
