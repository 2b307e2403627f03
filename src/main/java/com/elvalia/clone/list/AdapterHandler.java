/*
 * Handler bound to the looper of the thread that creates it, so messages sent from worker threads
 * run there against the adapter.
 */
package com.elvalia.clone.list;

import android.os.Handler;
import android.os.Message;

class AdapterHandler extends Handler {

	final AppListAdapter adapter;

	AdapterHandler(AppListAdapter adapter) { this.adapter = adapter; }

	@Override
	public void handleMessage(Message msg) {

		// Code 1 redraws the rows with the icon now on disk. A String obj marks that URL, so it is
		// not requested again.
		if(msg.what==1){
			adapter.notifyDataSetChanged();
		}

		// This check runs apart from the code check, so one message can both redraw the rows and
		// mark a URL.
		if(msg.obj instanceof String){
			adapter.failedUrls.put((String)msg.obj,1);
		}
	}
}
