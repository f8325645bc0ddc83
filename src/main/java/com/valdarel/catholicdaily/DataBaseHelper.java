/*
 * Reads the bundled readings database for a chosen day and a Bible database for verse text. A day
 * is keyed by a seconds timestamp built from its calendar date at 08:00 in the Africa/Lagos zone.
 * getFeasts and both getReadings overloads use that key in their queries and fill the static
 * readingsList and memorialList, which callers read once the call returns. Each query method opens
 * its own handle into myDataBase, so close should follow once the results are read.
 */
package com.valdarel.catholicdaily;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This Class opens the database files and reads readings, memorials and verses from them.
 */
public class DataBaseHelper extends SQLiteOpenHelper{
         
        //The Android's default system path of your application database.
        private String DB_PATH;
 
        private String DB_NAME;
 
        /**
         * Both lists are static and shared by all instances. Each load clears and refills them, so
         * a caller must read them after its own load and before any other load runs.
         */
        static ArrayList<String> readingsList = new ArrayList<String>();
        static ArrayList<String> memorialList = new ArrayList<String>();
        
    /**
     * Holds the handle from the most recent open call, and close releases only this one.
     */
    SQLiteDatabase myDataBase; 
 
    /**
     * Constructor
     * Builds the path of the given database file inside the application's databases folder.
     * @param context
     */
    public DataBaseHelper(Context context, String dbName) throws IOException {
 
        super(context, dbName, null, 1);
        DB_PATH = context.getDatabasePath(dbName).getParent() + "/";
        DB_NAME = dbName;
    }
    
    /**
     * Returns true only when the whole text has the shape of a reference: an optional number and
     * space, a book word, a space, then chapter:verse with an optional range and an optional
     * second comma-separated part. For example, "1 Cor 13:4-7" matches, but "Ps 23" fails because
     * the colon is required.
     */
    public static boolean isValidReading(String text){
    	String patternStr = "((?:\\d*\\s)?(?:\\S*))\\s(\\d+)?:(\\d+)?-?(\\d+)?(?:,?\\s?(\\d+)?:?(\\d+)?-?(\\d+)?)?";
    	Pattern pattern = Pattern.compile(patternStr);
        Matcher m = pattern.matcher(text);
    	String[] parts = new String[m.groupCount()];
    	if(m.matches()){
    		for(int i=1; i <= m.groupCount(); i++){
    			if(m.start(i) > -1){
    				parts[i-1] = m.group(i);
    			}
    		}
    	}
		return parts[0] != null;
    }
    
    public static long getDateOnly(Integer year, Integer month, Integer day){
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Africa/Lagos"));
		// Month is zero-based, as in Calendar. Only hour, minute and second are set, so the
		// millisecond field keeps the value of the current instant.
		c.set(year,month,day,8,0,0);
		return c.getTimeInMillis();
	
    }
    
    public static Integer [] getTodayDates(){
    	Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Africa/Lagos"));
		Integer year = c.get(Calendar.YEAR);
		Integer month = c.get(Calendar.MONTH);
		Integer day = c.get(Calendar.DATE);
		return new Integer[]{year, month, day};
    }
	
	/**
	 * Loads the memorials for today
	 */
	
	public void getFeasts()
	{
		// Clearing first means that a day with no rows leaves the list empty instead of holding
		// the previous day's entries.
		memorialList.clear();
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, 3);
		Integer [] parts = getTodayDates();
		// Integer division by 1000 drops the leftover milliseconds, which gives the same seconds
		// key whenever the method is called on that day. The key is compared as text against the
		// timestamp column.
		String rstamp = "" + getDateOnly(parts[0], parts[1], parts[2])/1000;

		String sql2 = "select memorial from memorials where timestamp = '" + rstamp  + "'";

		Cursor memCursor = myDataBase.rawQuery(sql2, new String[]{});
		try {
			while ( memCursor.moveToNext() ) {
				
				memorialList.add(memCursor.getString(0));
				
			}
		}
		  finally {
			  memCursor.close();
		   }
	}
	
	/**
	 * Loads the readings and memorials for today
	 */
	
	public void getReadings()
	{
		readingsList.clear();
		memorialList.clear();
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		Integer [] parts = getTodayDates();
		String rstamp = "" + getDateOnly(parts[0], parts[1], parts[2])/1000;

		String sql1 = "select reading, position from readings where timestamp = '" + rstamp + "'";

		Cursor c = myDataBase.rawQuery(sql1, new String[]{});
	  try {
		  while ( c.moveToNext() ) {
			  readingsList.add(c.getString(0));
			  
		  }
		  // The first cursor is closed before c is reassigned. The finally block therefore closes
		  // the memorial cursor, or the readings cursor if the first loop throws.
		  c.close();
		  c = myDataBase.rawQuery("select memorial from memorials where timestamp = '" + rstamp + "'", new String[]{});
		  while(c.moveToNext()){
			  memorialList.add(c.getString(0));
		  }
	  }
	  finally {
		   c.close();
	   }
		
	}
	
	
	
	/**
	 * Takes a chosen date instead of today. The month is zero-based, as a DatePickerDialog
	 * supplies it.
	 */
	public void getReadings(int year, int month, int day)
	{
		readingsList.clear();
		memorialList.clear();
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		String rstamp = "" + getDateOnly(year, month, day)/1000;

		String sql1 = "select reading, position from readings where timestamp = '" + rstamp + "'";

		Cursor c = myDataBase.rawQuery(sql1, new String[]{});
	  try {
		  while ( c.moveToNext() ) {
			  readingsList.add(c.getString(0));
			  
		  }
		  c.close();
		  c = myDataBase.rawQuery("select memorial from memorials where timestamp = '" + rstamp + "'", new String[]{});
		  while(c.moveToNext()){
			  memorialList.add(c.getString(0));
		  }
	  }
	  finally {
		   c.close();
	   }
		
	}
	
	/**
	 * Finds the book id by its short name, which is bound as a parameter. It returns the verses
	 * verse_start through verse_end inclusive, each followed by a newline, and an empty string if
	 * no rows match.
	 */
	public String getBookText(String dbname, String bookName, int chapter_id, int verse_start, int verse_end){
		String mypath = DB_PATH + dbname;
		StringBuilder readings = new StringBuilder();
		myDataBase = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READONLY);
		String sql = "select a.text from verses as a where a.book_id = " +
				"(select b._id from books as b where b.shortname = ?" +
				") and a.chapter_id = " + chapter_id + " and a.verse_id >= " + verse_start + " and a.verse_id <= "+verse_end;
		Cursor c = myDataBase.rawQuery(sql, new String[]{bookName});
		try{
			while(c.moveToNext()){
				String s = c.getString(0);
				readings.append(s + "\n");
			}
		}
		finally{
			c.close();
		}
		return readings.toString();
	}
        @Override
	public synchronized void close() {

	    	    if(myDataBase != null)
	    		    myDataBase.close();

	    	    super.close();

	}
        
        @Override
                public void onCreate(SQLiteDatabase db) {}
 
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
