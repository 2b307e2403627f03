/*
 * Supplies grid cells for a list of AppItem. Each getView call builds a fresh AppItemView and
 * picks its icon in layers: the system default, then a cached icon file on external storage, or
 * else a one-time BitmapLoader request that reports to the handler. An installed launcher
 * package's own icon overrides that, and rows with url "s" take icon and label from the tail of
 * AppCatalog.resolvedApps. The app list is static, so the most recently constructed adapter sets
 * what every instance counts and returns.
 */
package com.elvalia.clone.core.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvalia.clone.core.dispatch.BitmapLoader;
import com.elvalia.clone.core.model.AppItem;
import com.elvalia.clone.cache3.AppCatalog;
import com.elvalia.clone.cache3.Constants;
import com.elvalia.clone.cache3.ImageCache;
import com.elvalia.clone.cache3.PrefsUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class AppListAdapter extends BaseAdapter{

    /**
     * Static, so an icon requested once is not requested again by any adapter in this process. Keyed
     * by AppItem.iconUrl.
     */
    public static Hashtable requestedIcons = new Hashtable();

    /**
     * Filled by AdapterRefreshHandler as loads report their url. Each new adapter starts with this
     * empty.
     */
    public Hashtable completedIcons = new Hashtable();

    Context context;
    public static List apps = null;

    /**
     * Holds only the cell from the latest getView call; each call replaces it.
     */
    private AppItemView holder;

    private PackageManager packageManager;
    private Handler handler;

    public AppListAdapter(Context context,
                          List data, Handler handler
    ) {
        this.handler = handler;
        apps = data;

        this.context = context;

        // Loads the catalog on first use so getView can read launcherPackageNames.
        if(AppCatalog.launcherActivities == null) {
            AppCatalog.getInstance(context);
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

    public View getView(final int position, View convertView, ViewGroup parent)  {
        // convertView is never reused, so every call constructs new views and may register them
        // again in AppConfig.
        holder = new AppItemView(AppListAdapter.this, context, (AppItem) apps.get(position), position, parent);
        Drawable iconDrawable = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The cache path is built from the item's id; when that file exists it wins, and no
            // network request is made.
            String imagePath = Environment.getExternalStorageDirectory() + "/" + Constants.CACHE_FOLDER + ( (AppItem) apps.get(position)).id + "/" + Constants.ICON_PREFIX + Constants.ICON_SUFFIX;
            if(new File(imagePath).exists()) {
                iconDrawable = ImageCache.getDrawable(context, imagePath);
            } else {
                //keyがない場合はリクエストしない
                if(PrefsUtil.getSavedKey(context) != null){
                    String iconUrl = ( (AppItem) apps.get(position)).iconUrl;
                    // Marks the icon as requested before the load starts, so repeated getView calls
                    // for it never start a second load.
                    if(iconUrl != null && requestedIcons.containsKey(( (AppItem) apps.get(position)).iconUrl ) == false) {
                        requestedIcons.put(( (AppItem) apps.get(position)).iconUrl, 1);

                        //すでにこのpackageはloadしてしまっていないか
                        if(completedIcons.containsKey(iconUrl) == false) {
                            BitmapLoader loader = new BitmapLoader();

                            // The handler passed in by AppListView is an AdapterRefreshHandler,
                            // which records String message objects in completedIcons and re-sets
                            // the adapter on what 1.
                            loader.loadBitmap(( (AppItem) apps.get(position)).iconUrl, ( (AppItem) apps.get(position)).id, handler);
                        }
                    }
                }
            }
        }

        {
            String title = ( (AppItem) apps.get(position)).name;
            // A null or empty name falls back to fallbackName.
            if (title != null && !title.equals("")){
                holder.nameView.setText(title);
            } else
            {
                holder.nameView.setText(( (AppItem) apps.get(position)).fallbackName);
            }
            holder.iconView.setImageDrawable( iconDrawable );
        }

        {

            if(AppCatalog.launcherActivities == null) {
                AppCatalog.getInstance(context);
            }
            // An app installed as a launcher entry shows its own icon in place of the cached or
            // default one. If the lookup throws, the trace is printed and the earlier drawable
            // stays.
            if(AppCatalog.launcherPackageNames.contains(( (AppItem) apps.get(position)).packageName ) ) {

                try {
                    Drawable icon = packageManager.getApplicationIcon(( (AppItem) apps.get(position)).packageName);
                    holder.iconView.setImageDrawable( icon );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //user追加分に関してはリストが末尾に追加されているので末尾のcountをマイナスして処理。
        try{
            // Rows with url "s" map onto the tail of resolvedApps. With 10 apps and 12 resolved,
            // position 8 reads index 12 - (10 - 8) = 10. Any failure is swallowed and the row
            // keeps its earlier icon and label.
            if("s".equals(( (AppItem) apps.get(position)).url)){
                holder.iconView.setImageDrawable( ((ResolveInfo)AppCatalog.resolvedApps.get(AppCatalog.resolvedApps.size() - (apps.size() -position))).activityInfo.loadIcon(context.getPackageManager()) );
                holder.nameView.setText(((ResolveInfo)AppCatalog.resolvedApps.get(AppCatalog.resolvedApps.size() - (apps.size() -position))).activityInfo.loadLabel(context.getPackageManager()));
            }
        }catch (Exception e){

        }

        return     holder;
    }
}
