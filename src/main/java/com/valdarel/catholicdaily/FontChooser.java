/*
 * Stores the font chosen from four labels as an asset path under the "font" preference.
 * TextFragment reads that preference when it builds its view.
 */
package com.valdarel.catholicdaily;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

public class FontChooser extends ListFragment {

	
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible position.
		lv.getChildAt(position - lv.getFirstVisiblePosition()).setBackgroundColor(Color.rgb(98, 194, 236));
		String smenu = (String) lv.getItemAtPosition(position);
		if (smenu.equals("Futura Book")){
			PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString("font", "fonts/futura-book.ttf").commit();
		}
		else if(smenu.equals("Futura Light")){
			PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString("font", "fonts/FuturaStd-Light.ttf").commit();
		}
		else if(smenu.equals("Amasis MT")){
			PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString("font", "fonts/Amasis-MT_3284.ttf").commit();
		}
		else if(smenu.equals("Charis SIL")){
			PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString("font", "fonts/CharisSILR.ttf").commit();
		}
		// This toast is shown even when the label matches none of the four, in which case the
		// preference stays unchanged. The new font applies only to views created afterwards.
		Toast.makeText(getActivity().getApplicationContext(), smenu + " successfully set as the new font.\r\nSelect a reading to view in new Font", Toast.LENGTH_LONG).show();
	}
	
}
