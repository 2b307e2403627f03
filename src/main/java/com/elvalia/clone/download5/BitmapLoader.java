/*
 * Starts a new thread that runs a BitmapTask for each non-null path; a null path is ignored.
 */
package com.elvalia.clone.download5;

import android.os.Handler;

public class BitmapLoader
{
	public void loadBitmapAsync(String path, int position, Handler handler)  {
		if (path != null) {
			Thread downloader = new Thread(new BitmapTask(this, path, position, handler));
			downloader.start();
		}
	}
}
