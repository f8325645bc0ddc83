/*
 * Holds helpers that the other tests call. launch starts whichever activity the manifest's launch
 * intent names, and idle alternates between draining the serial background executor and the main
 * looper until neither has work. content reads the text in the content pane, and start prints the
 * title, menu, content and loaded readings.
 */
package com.valdarel.catholicdaily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): starts the app's launcher activity
 * under Robolectric, lets the first start finish and prints what the screen shows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static FragmentActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent, so changing the launcher activity in the
		// manifest needs no change here.
		Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume, which starts the database
		// check in onCreate.
		FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(start, intent).setup().get();
		idle();
		return activity;
	}

	// waits for the background tasks queued so far and runs what they posted to the main thread,
	// until that starts no more
	static void idle() throws InterruptedException {
		while (true) {
			CountDownLatch done = new CountDownLatch(1);
			// The serial executor runs tasks in order, so this countdown runs only after every
			// task queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await(30, TimeUnit.SECONDS);
			if (shadowOf(Looper.getMainLooper()).isIdle())
				return;
			// Main-thread posts such as onPostExecute may queue more background work, so the loop
			// checks the executor again.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// the text that the content pane shows; support-v4 wraps each fragment's view in a frame
	static String content(FragmentActivity activity) {
		ViewGroup pane = activity.findViewById(R.id.content_frame);
		// Empty before any fragment has been shown.
		if (pane.getChildCount() == 0)
			return "";
		return ((TextView) ((ViewGroup) pane.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		FragmentActivity activity = launch();
		System.out.println("Title: " + activity.getTitle());
		ListView menu = activity.findViewById(android.R.id.list);
		for (int i = 0; i < menu.getCount(); i++)
			System.out.println("Menu: " + menu.getItemAtPosition(i));
		System.out.println("Content: " + content(activity));
		System.out.println("Today's readings: " + DataBaseHelper.readingsList);
	}
}
