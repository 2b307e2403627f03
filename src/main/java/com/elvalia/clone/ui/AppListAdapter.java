package com.elvalia.clone.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvalia.clone.common.BitmapCache;
import com.elvalia.clone.common.Constants;
import com.elvalia.clone.common.DeviceUtils;
import com.elvalia.clone.common.InstalledAppRepository;
import com.elvalia.clone.download4.BitmapLoader;
import com.elvalia.clone.model.ContentInfo;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

/**
 * Grid adapter over ContentInfo items. Every getView call builds a new AppItemView, so the view
 * passed in for reuse is ignored.
 */
public class AppListAdapter extends BaseAdapter {

	AppItemView viewHolder;
	private Handler handler;
	Context context = null;
	public static List apps;
	public Hashtable loadedKeys = new Hashtable();
	/**
	 * Static, so a tag requested once is not requested again by any adapter instance while the
	 * process lives.
	 */
	public static Hashtable requestedKeys = new Hashtable();
	private PackageManager packageManager;
	
	public AppListAdapter(Context context, List apps,Handler handler) {
		this.handler = handler;
		this.apps = apps;
		this.context = context;
		// Builds the installed-app repository before getView reads packageNames from it.
		if(InstalledAppRepository.launcherActivities==null){
			InstalledAppRepository.getInstance(context);
		}
		packageManager = context.getPackageManager();
	}
	
	public int getCount() {
		return apps.size();
	}
	
	public Object getItem(int position) {
		return apps.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		viewHolder = new AppItemView(this, context, (ContentInfo) apps.get(position), position, parent);
		
		Drawable icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// The cached icon sits in the app data directory with the item's id appended, under
			// the icon file name.
			String iconFile = Environment.getExternalStorageDirectory() + "/" + Constants.APP_DATA_DIR_NAME + ((ContentInfo) apps.get(position)).id + "/" + Constants.ICON_FILE_PREFIX + Constants.ICON_FILE_SUFFIX;
			if (new File(iconFile).exists()) {
				icon = BitmapCache.loadDrawableCached(context, iconFile);
			} else if (DeviceUtils.findKioskComponent(context) != null) {
				String iconUrl = ((ContentInfo) apps.get(position)).iconUrl;
				
				// Each icon url starts at most one download: the first getView for it records it,
				// and later calls set iconUrl to null.
				if(iconUrl!=null && requestedKeys.containsKey(((ContentInfo) apps.get(position)).iconUrl)==false){
					requestedKeys.put(((ContentInfo) apps.get(position)).iconUrl,1);
				} else {
					iconUrl = null;
				}
				
				if(iconUrl!=null){
					// AppListHandler fills loadedKeys when a bitmap arrives, so a finished load is
					// not started again.
					if(loadedKeys.containsKey(iconUrl)==false){
						new BitmapLoader().loadBitmap(((ContentInfo) apps.get(position)).iconUrl,((ContentInfo) apps.get(position)).id,handler);			
					}
				}
			}
		}
		
		String title = ((ContentInfo) apps.get(position)).name;

		// A null or empty name falls back to the fallback name as the title.
		if(title==null||title.equals("")){
			viewHolder.titleView.setText(((ContentInfo) apps.get(position)).fallbackName);
		}else{
			viewHolder.titleView.setText(title);
		}
		viewHolder.icon.setImageDrawable(icon);
		
		if(InstalledAppRepository.launcherActivities==null){
			InstalledAppRepository.getInstance(context);
		}
		
		// When the item's package is installed, that app's icon replaces the file or
		// default icon. If the lookup fails, the earlier icon stays.
		if(InstalledAppRepository.packageNames.contains(((ContentInfo) apps.get(position)).packageName)){
			try {
				Drawable realizedIcon = packageManager.getApplicationIcon(((ContentInfo) apps.get(position)).packageName);
				viewHolder.icon.setImageDrawable(realizedIcon);
			} catch(Exception exc){
				exc.printStackTrace();
			}
		}
		
		try{
			// items whose url is "s" show the icon and label of the matching installed activity
			if("s".equals(((ContentInfo) apps.get(position)).url)){
				// Position counts back from the end of resolvedApps. With 10 resolved apps and 4
				// items, position 1 maps to index 10-(4-1)=7. An index out of range lands in the
				// catch and keeps the earlier icon and title.
				viewHolder.icon.setImageDrawable(((ResolveInfo) InstalledAppRepository.resolvedApps.get(InstalledAppRepository.resolvedApps.size()-(apps.size()-position))).activityInfo.loadIcon(context.getPackageManager()));
				viewHolder.titleView.setText(((ResolveInfo) InstalledAppRepository.resolvedApps.get(InstalledAppRepository.resolvedApps.size()-(apps.size()-position))).activityInfo.loadLabel(context.getPackageManager()));
			}
			
		}catch(Exception exc){
			
		}
		
		return viewHolder;
	}
}
