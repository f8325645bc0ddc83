/*
 * Displays a block of text in a scrolling TextView, using the font asset stored under the "font"
 * preference and falling back to futura-book.
 */
package com.valdarel.catholicdaily;

import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextFragment extends Fragment {

	private TextView tv;
	private String currentText = "";
	private String FONT;
	
	public TextFragment() {
	
	}
	
	public TextFragment(String text) {
		currentText = text;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Text passed to the constructor takes priority. Only a fragment still holding its initial
		// empty literal, as after the no-argument constructor, takes the saved text.
		if(currentText == "" && savedInstanceState != null){
			currentText = savedInstanceState.getString("currentText");
		}
		tv = new TextView(getActivity());
		FONT = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("font", "fonts/futura-book.ttf");
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), FONT);
		tv.setTypeface(font);
		tv.setTextSize(18f);
		tv.setVerticalScrollBarEnabled(true);
		tv.setPadding(16, 16, 16, 16);
		tv.setIncludeFontPadding(true);
		tv.setText(currentText);
		tv.setMovementMethod(new ScrollingMovementMethod());
		
		return tv;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a fragment recreated through the no-argument constructor can restore its
		// text in onCreateView.
		outState.putString("currentText", currentText);
	}
}
