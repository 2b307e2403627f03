/*
 * Handles RecordStore.handler's messages on the main looper, using RecordStore.appContext for both
 * kinds of work.
 */
package com.elvalia.clone.download7;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvalia.clone.network3.DownloadNotifier;
import com.elvalia.clone.network3.StatsReporter;
import com.elvalia.clone.download.common.AppUtils;

final class ServiceHandler extends Handler {
	
	ServiceHandler(){
		super(Looper.getMainLooper());
	}
	
	@Override
	public void handleMessage(Message message){
		// What code -10 triggers is a stats report; every other code goes to
		// DownloadNotifier.update together with the constant 2.
		switch(message.what){
			case -10:
				StatsReporter.getInstance(RecordStore.appContext).report(
				AppUtils.getReportTarget(RecordStore.appContext)
				,AppUtils.getReportData(RecordStore.appContext));
				break;
			default:
				DownloadNotifier.getInstance().update(RecordStore.appContext, message.what, 2);
		}
	}
}
