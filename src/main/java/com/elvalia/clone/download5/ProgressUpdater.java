/*
 * Turns byte counts from FileDownloader into per-percent what-1 messages on
 * ActivityHolder.handler, for mode-1 tasks only. Each message carries the url as obj and the
 * percent under EXTRA_PROGRESS, the layout DownloadHelper.updateProgress reads.
 */
package com.elvalia.clone.download5;

import android.os.Message;
import android.widget.ProgressBar;

import com.elvalia.clone.cache.AppConfig;
import com.elvalia.clone.cache.AppConstants;
import com.elvalia.clone.ui2.ActivityHolder;

class ProgressUpdater implements ProgressListener
{
	final DownloadTask task;
	
	ProgressUpdater(DownloadTask task)
	{
		this.task = task;
	}
	
	public void onProgress(int value)
	{
		int percentDone = 0;
		int steps = 0;
		Message msg = null;
		
		if(task.mode == 1)
		{
			if(AppConfig.progressBars.get(task.url) != null && SegmentThread.segmentStates.get(task.url) != null)
			{
				((ProgressBar)AppConfig.progressBars.get(task.url)).setMax(100);
				
				// The percent uses the url's total from SegmentThread.segmentStates; for example,
				// 300 of 1000 bytes gives 30.
				percentDone = (int)((float)value/((Integer)SegmentThread.segmentStates.get(task.url)).intValue() * 100);
				
				steps = percentDone - task.lastPercent;
				
				task.lastPercent = percentDone;
				
				// One message is sent per percent gained, 100 ms apart, so a jump from 20 to 30
				// sends 20 through 29. A drop or no change sends nothing.
				for(int i=0; i < steps; i++)
				{
					try
					{
						Thread.sleep(100);
						int percent = percentDone - steps + i;
						// 99 is sent as 100 so the bar can show full.
						if(percent == 99)
						{
				          	percent = 100;
						}
		        		msg = new Message();
		        		msg.what = 1;
		        		msg.obj = task.url;
		        		
		           		msg.getData().putInt(AppConstants.EXTRA_PROGRESS, percent);
		           		
		        		ActivityHolder.handler.sendMessage(msg);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
	}
}
