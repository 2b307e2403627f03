/*
 * Handler for AppListView's adapter: message 1 reattaches the shared static adapter to the owner's
 * grid, and any String object marks that icon url as loaded so the adapter does not download it
 * again.
 */
package com.elvalia.clone.ui;

import android.os.Handler;
import android.os.Message;

class AppListHandler extends Handler {
	
	final AppListView owner;
	
	AppListHandler(AppListView owner) { this.owner=owner; }
	
	@Override
	public void handleMessage(Message msg) {

		if(msg.what==1){
			owner.gridView.setAdapter(AppListView.adapter);
		}
		
		if(msg!=null && msg.obj !=null && msg.obj instanceof String){
			AppListView.adapter.loadedKeys.put((String)msg.obj,1);
		}

		
	}

}
