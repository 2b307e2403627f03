/*
 * UI-side entry points for list items and their downloads. They decide whether a tapped item opens
 * a link, launches an installed app, starts the Enxp download service or opens a finished file.
 * They also start DownloadTask threads and turn progress messages into bar and label updates. All
 * widget state is shared through AppConfig's progressBars, percentLabels and titleViews maps,
 * keyed by the download url. Each public method swallows every exception, so a missing widget or
 * bad item just ends the call.
 */
package com.elvalia.clone.download5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalia.clone.cache.AppConfig;
import com.elvalia.clone.cache.AppConstants;
import com.elvalia.clone.cache.AppSettings;
import com.elvalia.clone.cache.InstalledApps;
import com.elvalia.clone.service.Analytics;
import com.elvalia.clone.service.Enxp;
import com.elvalia.clone.service.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadHelper
{
	/**
	 * Highest progress value accepted so far per url. updateProgress only moves a bar forward past
	 * it, and nothing in this class removes entries.
	 */
	public static Map progressByKey = new HashMap();
    
    /**
     * Hands DownloadStore a context if it has none yet, because dispatchNotifications needs one.
     */
    public static void cancelDownload(Context context, int i) 
	{
		if(DownloadStore.getContext() == null)
		{
			DownloadStore.setContext(context);
		}
		DownloadStore.dispatchNotifications(i);
	}
    
    private void launchApp(Context context, String packageName)
	{
		Intent intent = new Intent();
		
		// The blank Intent is replaced by the package's launch intent. FLAG_ACTIVITY_NEW_TASK lets
		// startActivity run from a non-activity context.
		intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}
	
	/**
	 * Proceeds only when AppSettings.getCarrier returns non-null, and otherwise shows the
	 * no-network dialog. If widgets exist for the url, the title is swapped for the percent label
	 * and bar first. It then logs event 1 for the category and starts Enxp with the download
	 * described in extras.
	 */
	public static void startDownloadService(Context context, String url, int category, String title, String packageName)
	{
		try
		{
			if(AppSettings.getCarrier(context) != null)
			{
				if(AppConfig.percentLabels.get(url) != null)
				{
					((TextView) AppConfig.percentLabels.get(url)).setVisibility(View.VISIBLE);
					((TextView) AppConfig.titleViews.get(url)).setVisibility(View.GONE);
					((ProgressBar) AppConfig.progressBars.get(url)).setVisibility(View.VISIBLE);
				}
				Analytics.getInstance().logEvent(context, category, 1);
				Intent intent = new Intent(context, Enxp.class);
				intent.putExtra(AppConstants.COLUMN_CATEGORY, category);
				intent.putExtra(AppConstants.COLUMN_TITLE, title);
				intent.putExtra(AppConstants.EXTRA_TYPE, 1);
				intent.putExtra(AppConstants.EXTRA_KEY, url);
				intent.putExtra(AppConstants.EXTRA_DATA, packageName);
				context.startService(intent);
			}
			else
			{
				AppSettings.showNoNetworkDialog(context);
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Handles a message whose obj is the url and whose data holds EXTRA_PROGRESS, the layout
	 * ProgressUpdater sends with what 1. It reveals the bar and label, then applies the value only
	 * if it is strictly larger than the stored value for that url.
	 */
	public static void updateProgress(Message msg) 
	{
		String url = (String) msg.obj;
		try
		{
			((ProgressBar) AppConfig.progressBars.get(url)).setVisibility(View.VISIBLE);
			((TextView) AppConfig.percentLabels.get(url)).setVisibility(View.VISIBLE);
			((TextView) AppConfig.titleViews.get(url)).setVisibility(View.GONE);
			
			int progress = 0;
			
			progress = msg.getData().getInt(AppConstants.EXTRA_PROGRESS);
			
			if(progressByKey == null)
			{
				progressByKey = new HashMap();
			}
			// The first value for a url only seeds the map, so the strict comparison below rejects
			// it. For example, a first message of 5 stores 5 and draws nothing; a later 6 draws
			// 6%.
			if(progressByKey.get(url) == null)
			{
				progressByKey.put(url, progress);
			}
			
			ProgressBar p = (ProgressBar) AppConfig.progressBars.get(url);
			
			// A zero value, a bar max of 0 or an already full bar resets both the label and the
			// bar to 0 instead of updating them.
			if((p == null) || (p.getMax() == 0) || (progress == 0) || (p.getMax() == p.getProgress()))
			{
				((TextView) AppConfig.percentLabels.get(url)).setText("0%");
				((ProgressBar) AppConfig.progressBars.get(url)).setProgress(0);
			}
			else if(progress > (Integer) progressByKey.get(url))
			{
				progressByKey.put(url, progress);
				p.setProgress(progress);
				
				// Values outside 0..100 still move the bar but show 0% as text.
				if((progress >= 0) && (progress <= 100))
				{
					((TextView) AppConfig.percentLabels.get(url)).setText(progress + "%");
				}
				else
				{
					((TextView) AppConfig.percentLabels.get(url)).setText("0%");
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Opens the category directory's copy of the file named by InstalledApps.getFileName(url) with
	 * ACTION_VIEW and AppConstants.MIME_TYPE.
	 */
	private void openDownloadedFile(String url, Context context, int category)
	{
		File file = null;
		
		file = new File(AppSettings.getCategoryDir(category) + "/" + InstalledApps.getFileName(url));
		
		Intent i = new Intent();
		
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		i.setAction(Intent.ACTION_VIEW);
		
		i.setDataAndType(Uri.fromFile(file), AppConstants.MIME_TYPE);
		
		context.startActivity(i);
	}
	
	/**
	 * Needs a connection per AppConfig.isNetworkConnected, and otherwise shows a long toast. In
	 * mode 1 a hidden bar is reset to 0 and shown in place of the title before the thread starts.
	 * packageName becomes DownloadTask's notifyTag, and FileDownloader.retryDownload calls this
	 * with mode 2.
	 */
	public static void startDownloadTask(String url, Context context, int mode, String title, int category, String packageName)
	{
		try
		{
			if(AppConfig.isNetworkConnected(context))
			{
				if(mode == 1)
				{
					if(AppConfig.progressBars.get(url) != null)
					{
						if(((ProgressBar) AppConfig.progressBars.get(url)).getVisibility() != View.VISIBLE)
						{
							((ProgressBar) AppConfig.progressBars.get(url)).setVisibility(View.VISIBLE);
							((ProgressBar) AppConfig.progressBars.get(url)).setProgress(0);
							((TextView) AppConfig.titleViews.get(url)).setVisibility(View.GONE);
							((TextView) AppConfig.percentLabels.get(url)).setVisibility(View.VISIBLE);
						}
					}
				}
				
				File file = null;
				file = AppSettings.getSaveDir(category);
				Thread thread = new Thread(new DownloadTask(url, file, context, mode, title, category, packageName));
				thread.start();
			}
			else
			{
				Toast.makeText(context, AppConstants.MSG_NO_NETWORK, Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception ex)
		{
			
		}
	}
    
    /**
     * Type 2 items open their url through NetworkUtils.openUrl and log event 1 under the item id.
     * Other items act only while their url's bar is GONE, meaning no download is shown. An
     * installed package is launched; a missing file starts the service. An existing file is opened
     * if isFileAt confirms it, or else downloaded again when a carrier is reported, with a toast
     * otherwise.
     */
    public void handleListItem(int position, Context context, List configs)
	{
    	try
    	{
			com.elvalia.clone.service.model.AppItem conf = (com.elvalia.clone.service.model.AppItem) configs.get(position);
			String url = conf.url;
			
			if(conf.type == 2)
			{
				NetworkUtils.openUrl(context, url);
				Analytics.getInstance().logEvent(context, conf.id, 1);
			}
			else
			{
				String packageName = conf.packageName;
				// The item id doubles as the category used for directories, analytics and the
				// service extras.
				int category = conf.id;
				String title = conf.name;
				
				if((InstalledApps.packageNames.contains(packageName)) && (((ProgressBar) AppConfig.progressBars.get(url)).getVisibility() == View.GONE))
				{
					launchApp(context, packageName);
				}
				else
				{
					if((InstalledApps.isFileMissing(InstalledApps.getFileName(url), category)) && (((ProgressBar) AppConfig.progressBars.get(url)).getVisibility() == View.GONE))
					{
						startDownloadService(context, url, category, title, packageName);
					}
					else
					{
						if((InstalledApps.fileExists(InstalledApps.getFileName(InstalledApps.getFileName(url)), category)) && (((ProgressBar) AppConfig.progressBars.get(url)).getVisibility() == View.GONE))
						{
							if(AppSettings.isFileAt(context, AppSettings.getCategoryDir(category) + "/" + InstalledApps.getFileName(url)))
							{
								openDownloadedFile(url, context, category);
							}
							else
							{
								if(AppSettings.getCarrier(context) != null)
								{
									startDownloadService(context, url, category, title, packageName);
								}
								else
								{
									AppSettings.showToast(context, AppConstants.MSG_NO_NETWORK);
								}
							}
						}
					}
				}
			}
		}
    	catch(Exception ex)
    	{
    		
    	}
    }
}
