package com.valdarel.catholicdaily;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handed to Downloader, which calls downloadTo on a background thread. It copies the database
 * that the app bundles in its assets.
 */
public class FileDownloader {

	private Context context;
	private String assetName;

	public FileDownloader(Context context, String assetName) {
		this.context = context.getApplicationContext();
		this.assetName = assetName;
	}
	
	public void downloadTo(File targetFileDestination){
		targetFileDestination.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(targetFileDestination);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0)
				out.write(buffer, 0, read);
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
