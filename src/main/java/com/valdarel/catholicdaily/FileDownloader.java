package com.valdarel.catholicdaily;

import java.io.File;

/**
 * Handed to Downloader, which calls downloadTo on a background thread.
 */
public class FileDownloader {

	
	public void downloadTo(File targetFileDestination){
		
	}
}
