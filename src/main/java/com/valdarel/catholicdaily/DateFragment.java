/*
 * Shows a date picker that opens on today's date in the Africa/Lagos zone. When a date is chosen,
 * it loads that day's readings through DataBaseHelper, formats them as numbered lines and hands a
 * TextFragment with a date title to the hosting UIContentActivity.
 */
package com.valdarel.catholicdaily;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.DatePicker;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

public class DateFragment extends DialogFragment implements
DatePickerDialog.OnDateSetListener {

@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Use the current date as the default date in the picker
    final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Africa/Lagos"));
    int yy = c.get(Calendar.YEAR);
    int mm = c.get(Calendar.MONTH);
    int dd = c.get(Calendar.DAY_OF_MONTH);

    // Create a new instance of DatePickerDialog and return it
    return new DatePickerDialog(getActivity(), this, yy, mm, dd);
}

public void onDateSet(DatePicker view, int yy, int mm, int dd) {
    populateSetDate(yy, mm, dd);
}
/**
 * An entry that fails isValidReading is appended to the previous line and does not use up a
 * number. For [A, B, C] where only B fails, the text is "Reading 1 : A, B\nReading 2 : C".
 */
public void populateSetDate(int year, int month,int day) {
    try {
       DataBaseHelper mDb;
        	mDb = new DataBaseHelper(getActivity(), "readings.db");
        mDb.getReadings(year, month, day);
        mDb.close();
     String text = DataBaseHelper.readingsList.isEmpty() ? "No available readings" : "Reading 1 : " + DataBaseHelper.readingsList.get(0);
     int added = 1;
     for(int i=1; i< DataBaseHelper.readingsList.size(); i++){
     	String r = DataBaseHelper.readingsList.get(i);
     	if(DataBaseHelper.isValidReading(r)){
     		text += "\nReading " + (added + 1) + " : " + r;
     	}
     	else{
     		text += ", " + r;
     		added --;
     	}
     	added ++;
     }
     TextFragment tf = new TextFragment(text);
     // The month is zero-based, so one is added for display.
     switchFragment(tf, "Readings for " + day + "-" + (month+1) + "-" + year);
        }
    catch (IOException e) {
       Toast.makeText(getActivity(), "Error encountered while reading file", Toast.LENGTH_SHORT).show();
    } 	
}


private void switchFragment(Fragment fragment, String title) {
	// Does nothing once the fragment is detached. The content is switched only when the host is a
	// UIContentActivity.
	if (getActivity() == null)
		return;
	if (getActivity() instanceof UIContentActivity) {
		UIContentActivity ra = (UIContentActivity) getActivity();
		ra.switchContent(fragment);
		ra.setTitle(title);
	}
}	
	
	
}
