package com.valdarel.catholicdaily;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

/**
 * Posts a notification listing today's memorials, then registers a daily repeating alarm that
 * fires this receiver again at 05:00 the next day.
 */
public class BootReceiver extends BroadcastReceiver {

@Override
    public void onReceive(Context context, Intent intent) {
		/*
		 * Get today's memorial and set notification
		 */
		try {
			DataBaseHelper dbHelper = new DataBaseHelper(context, "readings.db");
			dbHelper.getFeasts();
			dbHelper.close();
		}catch(Exception e){
		
		}
		// If loading throws, memorialList keeps whatever an earlier load left in it.
		String text = "No solemnities found for today.";
		
		// Joins memorials one per line, e.g. ["A", "B"] becomes "A\nB".
		if(DataBaseHelper.memorialList.size() > 0){
			text = DataBaseHelper.memorialList.get(0);
		if(DataBaseHelper.memorialList.size() > 1){
			for(int i=1; i < DataBaseHelper.memorialList.size(); i++){
				text += "\n" + DataBaseHelper.memorialList.get(i);
			}
		}}
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle("Solemnities for Today")
		        .setContentText(text);

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(context, UIContentActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent resultPendingIntent =
			PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		mBuilder.setSound(defaultSoundUri);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
		    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id allows you to update the notification later on.
		mNotificationManager.notify(R.string.notifier, mBuilder.build());
		/*
		 * Cancel and set the next day's notification
		 */
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent alarmIntent =
			PendingIntent.getBroadcast(context, 0, new Intent(context, BootReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		// Drops any alarm registered with this pending intent before setting the new one.
		am.cancel(alarmIntent);
		
		Calendar c = Calendar.getInstance();
		// 05:00 tomorrow.
		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 5);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }
}
