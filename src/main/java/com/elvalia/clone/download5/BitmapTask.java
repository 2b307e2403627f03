/*
 * Loads a bitmap for a path on a worker thread and caches it under its list position. After a
 * fixed pause it removes the path from AppListAdapter.requestedIcons and tells the handler whether
 * the load worked.
 */
package com.elvalia.clone.download5;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.cache.AppSettings;
import com.elvalia.clone.ui2.AppListAdapter;

class BitmapTask implements Runnable
{
	Bitmap bitmap;
	final String path;
	final int position;
	final Handler handler;
	final BitmapLoader loader;
	
	BitmapTask(BitmapLoader loader, String path, int position, Handler handler) {
		this.loader = loader;
		this.path = path;
		this.position = position;
		this.handler = handler;
        bitmap = null;
	}
	
	public void run() {
		try {
			bitmap = AppSettings.loadBitmap(path);
			// A null result gets one more load attempt. Only a bitmap from the first attempt is
			// passed to saveBitmap; the second attempt's result is only used for the reply.
			if(bitmap == null)
			{
				bitmap = AppSettings.loadBitmap(path);
			}
			else
			{
				AppSettings.saveBitmap(position, bitmap);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try 
		{
			// The path stays in requestedIcons during this two-second pause and is removed only
			// after it.
			Thread.sleep(2000);
		}
		catch(InterruptedException ex) 
		{
			ex.printStackTrace();
		}
		AppListAdapter.requestedIcons.remove(path);
		if(this.handler != null) 
		{
			// On failure the message has what 0 and obj set to the path. On success an empty
			// message with what 1 is sent.
			if(bitmap == null) 
			{
				Message msg = new Message();
				msg.obj = path;
				handler.sendMessage(msg);
			}
			else 
			{
				handler.sendEmptyMessage(1);
			}
		}
	}
}
