/*
 * When network info is available, a spin click starts the rotation and sends empty message 0 to
 * the caller's handler. Otherwise it shows the no-connection notice and does not spin.
 */
package com.elvalia.clone.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.elvalia.clone.service2.util.AppUtils;

class SpinClickListener implements View.OnClickListener{
	final ListPanel panel;
	final Context context;
	final Handler handler;
	
	SpinClickListener(ListPanel panel,Context context, Handler handler){
		this.panel = panel;
		this.context = context;
		this.handler = handler;
	}
	
	public void onClick(View view) {
		
		if(AppUtils.getNetworkInfo(context)!=null){
			
			panel.startRotation();
			handler.sendEmptyMessage(0);

			
		}else{
			AppUtils.showNoConnection(context);
		}
	}
}
