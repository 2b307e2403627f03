/*
 * Runs on a background thread and loads the DataLoader data, skipping the load when the data is
 * already present.
 */
package com.elvalia.clone.list;

import android.content.Context;

import com.elvalia.clone.service2.util.DataLoader;

class InitTask implements Runnable {
	final OverlayManager overlay;
	final Context context;
    InitTask( OverlayManager overlay, Context context) {
        this.overlay = overlay;
		this.context = context;
    }
    public void run() {
    	if(DataLoader.data == null) {
    		DataLoader.load(this.context);
    	} 
    }
}
