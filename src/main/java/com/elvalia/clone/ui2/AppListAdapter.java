/*
 * Turns a list of AppItem records into grid cells. Each getView builds a fresh AppItemView and
 * then picks the icon in this order: the default app icon, a cached icon file on external storage,
 * the icon of a matching installed package, and, for items whose url is "s", the icon and label of
 * an entry in InstalledApps.apps. A missing icon file starts an asynchronous BitmapLoader request
 * that is given the handler passed to the constructor.
 */
package com.elvalia.clone.ui2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvalia.clone.cache.AppConstants;
import com.elvalia.clone.cache.AppSettings;
import com.elvalia.clone.cache.BitmapCache;
import com.elvalia.clone.cache.InstalledApps;
import com.elvalia.clone.download5.BitmapLoader;
import com.elvalia.clone.service.model.AppItem;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
  /**
   * Belongs to each adapter. AdapterUpdateHandler fills it with icon urls, and a url found here is
   * not requested again.
   */
  public    Hashtable     iconCache          = new Hashtable();
  /**
   * Static, so an icon url requested by any adapter is not requested again by any later adapter in
   * the same process.
   */
  public    static Hashtable     requestedIcons     = new Hashtable();
  /**
   * Static, so each new adapter replaces the list, and getCount and getView on every instance read
   * the latest one.
   */
  public    static        List<AppItem>     apps               = null;
  Context                 context            = null;
  private                 AppItemView       holder             = null;
  private                 PackageManager    packageManager     = null;
  private Handler handler;
  public AppListAdapter( Context context, List<AppItem> data, Handler handler ) {
    this.handler      = handler;
    apps              = data;
    this.context      = context;
    // Loads the installed-app data if it has not been loaded yet, because getView reads its lists.
    if ( InstalledApps.launcherActivities == null ) {
      InstalledApps.getInstance(context);
    }
    packageManager     = context.getPackageManager();
  }
    public int getCount() {
    return apps.size();
  }

  public Object getItem( int position ) {
    return apps.get( position );
  }

  public long getItemId( int position ) {
    return position;
  }

  public View getView( int position, View convertView, ViewGroup parent ) {
    // convertView is never reused; each call builds a new cell, and that cell may register its
    // views in AppConfig again.
    holder                   = new AppItemView( this, context, (AppItem) apps.get( position ), position, parent );
    AppItemView appItemView  = holder;
    Drawable icon            = context.getResources().getDrawable( android.R.drawable.sym_def_app_icon);
    // The cached icon lives at APP_DIR + id + ICON_FOLDER + ICON_SUFFIX. If that file is
    // missing and a login token exists, the icon is requested once per url. The default icon shows
    // meanwhile.
    if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
      String storagePath   = Environment.getExternalStorageDirectory() + "/" + AppConstants.APP_DIR +
                             apps.get( position ).id + "/" + AppConstants.ICON_FOLDER + AppConstants.ICON_SUFFIX;
      File appStorageDir   = new File( storagePath );
      if ( appStorageDir.exists() ) {
        icon               = BitmapCache.getDrawable( context, storagePath );
      } else {
        // Without a login token no icon is requested, and the default icon stays.
        if ( AppSettings.getLoginToken(context) != null ) {
          String iconTag = apps.get( position ).iconUrl;
          if ( iconTag != null ) {
            if ( !requestedIcons.containsKey(apps.get( position ).iconUrl ) ) {
              // The url is marked before the load starts, so a request that fails is not retried
              // by later getView calls.
              requestedIcons.put( apps.get( position ).iconUrl, 1 );
               if ( !iconCache.containsKey(iconTag)) {
                 new BitmapLoader().loadBitmapAsync(apps.get( position ).iconUrl, apps.get( position ).id, handler);
               }
            }
          }

        }
      }
    }
    // A non-empty name is shown as the label. Otherwise the fallback name is shown.
    String name          = apps.get( position ).name;
    if ( name == null || name.equals("") )
       appItemView.nameLabel.setText( apps.get( position ).fallbackName );
    else
      appItemView.nameLabel.setText( name );
    appItemView.appIcon.setImageDrawable( icon );
    // Repeated because InstalledApps.packageNames is read just below.
    if ( InstalledApps.launcherActivities == null ) {
      InstalledApps.getInstance(context);
    }
    // If packageName names an installed package, that package's icon replaces the one set above. A
    // failed lookup keeps the earlier icon.
    if ( InstalledApps.packageNames.contains(apps.get( position ).packageName) ) {
      try {
        Drawable customIcon      = packageManager.getApplicationIcon(apps.get( position ).packageName);
        appItemView.appIcon.setImageDrawable( customIcon );
      }catch( Exception e ) {
        e.printStackTrace();
      }
    }
    try {
      if ( "s".equals( apps.get(position).url ) ) {
        // Items with url "s" map onto the tail of InstalledApps.apps. With 10 installed entries
        // and 4 items, position 2 gives index 10 - (4 - 2) = 8, and the last position gives 9. An
        // index out of range, or any other failure, is swallowed and leaves the earlier icon and
        // label in place.
        int index     = InstalledApps.apps.size() - (AppListAdapter.apps.size() - position );
        ResolveInfo info    = (ResolveInfo) InstalledApps.apps.get(index);
        Drawable customIcon = info.activityInfo.loadIcon( context.getPackageManager() );
          appItemView.appIcon.setImageDrawable( customIcon );
        CharSequence label  = info.activityInfo.loadLabel(context.getPackageManager() );
          appItemView.nameLabel.setText( label );        
      }
    }catch(Exception e) {
    }
    return appItemView;
  }
}
