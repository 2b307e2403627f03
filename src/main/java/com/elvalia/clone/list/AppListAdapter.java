package com.elvalia.clone.list;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvalia.clone.cache2.DownloadChunk;
import com.elvalia.clone.cache2.ImageLoader;
import com.elvalia.clone.service2.OverlayController;
import com.elvalia.clone.service2.util.AppUtils;
import com.elvalia.clone.service2.util.Constants;
import com.elvalia.clone.service2.util.DisplayUtils;
import com.elvalia.clone.cache2.PageStore;
import com.elvalia.clone.json.model.SettingsModel;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

/**
 * Adapter for SettingsModel rows. Icons come from external storage or an installed package;
 * otherwise each icon is downloaded at most once per URL.
 */
public class AppListAdapter extends BaseAdapter {

	private Context context;
	private List items;
	/**
	 * Static, so a URL requested by any adapter is never requested again in this process.
	 */
	public static Hashtable requestedUrls = new Hashtable();
	public Hashtable failedUrls = new Hashtable();

	private ItemView holder;

	public AppListAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;

		// Icon loading is started only when no requests are queued.
		if(ImageLoader.queuedRequests.size() == 0)
			AppUtils.startIconLoading(context, true);
	}

	Handler handler = new AdapterHandler(this);

	public int getCount() {
		return this.items.size();
	}
	public Object getItem(int position) {
		return this.items.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent)  
	{  

		SettingsModel model = (SettingsModel) this.items.get(position);

		// Recycled rows are found through their own tag, which holds the ItemView itself.
		if (convertView == null) {
			holder = new ItemView(this, this.context);
			holder.setTag(holder);
		}
		else {
			holder = (ItemView) convertView.getTag();
		}
		// The download URL maps to this row's label; when a recycled row is rebound, the entry is
		// replaced.
		DownloadChunk.chunkRegistry.put(model.downloadUrl, holder.label);
		// The system default icon stays when storage is not mounted and no download applies.
		Drawable icon = this.context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			String filePath = Environment.getExternalStorageDirectory()+"/"+Constants.STORAGE_DIR+ model.id+"/" + Constants.ICON_DIR + Constants.ICON_FILE_NAME;

			
			File iconFile = new File(filePath);
			if(iconFile.exists()){
				icon = com.elvalia.clone.service2.util.ImageLoader.loadDrawable(context, filePath);
			}else if(AppUtils.getNetworkInfo(context)!=null){
				
				// The icon is downloaded from model.iconUrl; a null URL means nothing is
				// requested.
				String url  = model.iconUrl;

				if(url!=null && !requestedUrls.containsKey(model.iconUrl)){
					requestedUrls.put(model.iconUrl, 1);
					if(!failedUrls.containsKey(url)){
						ImageLoader loader = new ImageLoader();
						loader.loadBitmap(model.iconUrl, model.id, handler);
					}
				}
			}
		}
		holder.icon.setImageDrawable(icon);
		

		if(PageStore.containsPage(model.downloadUrl)){
			holder.label.setText(Constants.STORED_LABEL);
		}else{

			// The label is STORED_LABEL when the download URL is stored. Otherwise it is the title
			// if non-empty, else the fallback title.
			if(model.title != null && !model.title.equals("")){
				holder.label.setText(model.title);
			}else{

				holder.label.setText(model.fallbackTitle);
			}
		}

		try{
			// When showInstalledApps is set, the installed package model.packageName supplies
			// the label and a 50x50 icon. A missing package or a non-bitmap icon throws, and the
			// row keeps its earlier values.
			if(OverlayController.showInstalledApps){
				final PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo;

				appInfo = pm.getApplicationInfo(model.packageName, PackageManager.GET_META_DATA);
				String appName = pm.getApplicationLabel(appInfo).toString();

				BitmapDrawable iconDrawable = (BitmapDrawable) pm.getApplicationIcon(model.packageName);
				Bitmap src = iconDrawable.getBitmap();
				Bitmap dst = DisplayUtils.scaleBitmap(src, context, 50, 50);
				holder.label.setText(appName);
				holder.icon.setImageBitmap(dst);
			}
		}catch(Exception e){
			
		}
		
		return holder;  
	}  
}
