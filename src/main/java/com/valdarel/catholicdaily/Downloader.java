/*
 * Runs a FileDownloader's downloadTo on a background thread, writing to the destination file given
 * at construction, and shows a progress dialog meanwhile. onPreExecute keeps the screen on and
 * locks the orientation after saving the requested one. onPostExecute restores both, so these two
 * steps must stay paired.
 */
package com.valdarel.catholicdaily;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.view.WindowManager;

import java.io.File;

public class Downloader extends AsyncTask<FileDownloader, Integer, Object>{

	private transient int originalRequestedOrientation;
	private ProgressDialog progressDialog;
	private File dbFile;
	private Activity activity;
	
	public Downloader(Activity activity, File destination){
		dbFile = destination;
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		// Keep the screen on and the orientation fixed while downloading
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Saved before locking so that onPostExecute can restore it.
		originalRequestedOrientation = activity.getRequestedOrientation();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);		

		progressDialog.show();
		
	}
	
	@Override
	protected Object doInBackground(FileDownloader...downloaders){
		
		// execute needs at least one FileDownloader, and only the first is used.
		FileDownloader downloader = downloaders[0];
		downloader.downloadTo(dbFile);
		
		return null;
		
	}
	
	@Override
	protected void onPostExecute(Object result){
		super.onPostExecute(result);
		progressDialog.dismiss();
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity.setRequestedOrientation(originalRequestedOrientation);
	}
}
