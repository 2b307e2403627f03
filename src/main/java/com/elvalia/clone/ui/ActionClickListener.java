/*
 * Click handler for the refresh button. When a kiosk component is found, it starts the kiosk for
 * the launch target and rebuilds the host activity's content view; otherwise it requests
 * permission instead.
 */
package com.elvalia.clone.ui;

import android.app.Activity;
import android.view.View;

import com.elvalia.clone.core2.KioskHelper;
import com.elvalia.clone.common.Constants;
import com.elvalia.clone.common.DeviceUtils;

class ActionClickListener  implements View.OnClickListener {

	final AppListView parentView;
	final Activity hostActivity;
	
	ActionClickListener(AppListView parentView, Activity activity) {
		this.parentView = parentView;
		this.hostActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if(DeviceUtils.findKioskComponent(hostActivity)!=null){
				DeviceUtils.startKiosk(hostActivity,Constants.LAUNCH_TARGET);
				KioskHelper.initContentView(hostActivity);
		}else{
			DeviceUtils.requestPermission(hostActivity);
		}
	}
}
