/*
 * The app picker screen: a top row with a message and a refresh button, a green divider, a
 * four-column grid of apps and a centred loading spinner. The constructor builds all parts hidden
 * except the spinner, and showLoading and showContent switch between the spinner alone and the
 * other parts. setApps attaches a new AppListAdapter wired to this view's AdapterUpdateHandler. A
 * tap on a cell passes its position and the same list to DownloadHelper.handleListItem.
 */
package com.elvalia.clone.ui2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalia.clone.cache.AppConfig;
import com.elvalia.clone.cache.AppConstants;
import com.elvalia.clone.cache.DisplayUtils;
import com.elvalia.clone.download5.DownloadHelper;
import com.elvalia.clone.service.model.AppItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPickerView extends LinearLayout implements AdapterView.OnItemClickListener {
    AppGridView       appGrid                  = null;
    /**
     * Static, so the most recent setApps call replaces the adapter that every picker and its
     * AdapterUpdateHandler see.
     */
    public static     AppListAdapter adapter;
    private           List<AppItem>     apps     = null;
	  private           ImageButton refreshButton              = null;  
    private Activity activity;
	  private TextView  messageText;
    public   static boolean loaded              = false;
    public   static boolean busy                = false;
    private ImageView divider;
    public static Map pendingIcons              = new HashMap();
    /**
     * Passed to each adapter created in setApps, which hands it to BitmapLoader. Messages it
     * receives act on this view's grid and adapter.
     */
    private Handler handler                     = new AdapterUpdateHandler(this);
    private ProgressBar progressBar;
    public AppPickerView( Activity act ) {
      super( act );
      // An exception during building is printed and swallowed. showContent, showLoading,
      // hideProgress and setApps rely on every view here having been built.
      try {
        this.activity = act;
        int displayWidth = LayoutParams.FILL_PARENT;
        int displayHeight = LayoutParams.FILL_PARENT;
        setLayoutParams(new LayoutParams(
                displayWidth, displayHeight));
        // Clears the shared loading flag each time a picker is built.
        AppConfig.loading = false;
        this.setOrientation( LinearLayout.VERTICAL );
        this.setBackgroundColor( Color.WHITE );
        LinearLayout topLayout = new LinearLayout( act );
        topLayout.setOrientation( LinearLayout.HORIZONTAL );
        topLayout.setBackgroundColor( Color.WHITE );
        LinearLayout.LayoutParams topLayoutParams = new  LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        RelativeLayout refreshButtonLayout = new RelativeLayout( act );
        // The button is 45 dp square and right-aligned inside a RelativeLayout that fills the top
        // row's remaining width.
        RelativeLayout.LayoutParams refreshButtonLayoutParams = new RelativeLayout.LayoutParams( DisplayUtils.dpToPx(act, 45), DisplayUtils.dpToPx(act, 45));
        refreshButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        refreshButtonLayoutParams.topMargin = 7;        
        messageText      = new TextView( act );
        messageText.setTextSize(20);
        messageText.setTextColor(Color.GREEN);           
        messageText.setVisibility(View.GONE);
        messageText.setText(AppConstants.NO_APPS_TEXT);
        refreshButton    = new ImageButton( act );
        refreshButton.setColorFilter( Color.GREEN, PorterDuff.Mode.MULTIPLY );
        // The refresh button, message text, divider and grid all start GONE and appear together in
        // showContent.
        refreshButton.setVisibility(View.GONE);
        refreshButton.setImageResource( android.R.drawable.ic_popup_sync );
        // A tap either rebuilds the content or shows a login prompt, depending on whether a login
        // token is stored.
        refreshButton.setOnClickListener(new RefreshClickListener(this, act));        
        LinearLayout.LayoutParams msgParams   = new  LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        msgParams.leftMargin                  = DisplayUtils.dpToPx(act, 15);
        msgParams.topMargin                   = DisplayUtils.dpToPx(act, 20); 
        topLayout.addView( messageText, msgParams );
        LinearLayout.LayoutParams refreshParams = new  LinearLayout.LayoutParams( DisplayUtils.dpToPx(act, 45), DisplayUtils.dpToPx(act, 45));
        refreshParams.leftMargin                = (int) ( act.getWindow().getWindowManager().getDefaultDisplay().getWidth() / 2.3 );
        refreshParams.topMargin                 = DisplayUtils.dpToPx(act, 7);
        refreshButtonLayout.addView( refreshButton, refreshButtonLayoutParams );
        this.addView( topLayout, topLayoutParams );
        RelativeLayout.LayoutParams refreshButtonLayoutParams1 = new  RelativeLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        topLayout.addView( refreshButtonLayout, refreshButtonLayoutParams1);
        divider           = new ImageView(act);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.FILL_PARENT), DisplayUtils.dpToPx(act, 1));
        divider.setPadding(DisplayUtils.dpToPx(act, 20), 0, DisplayUtils.dpToPx(act, 20), 0);
        divider.setBackgroundColor(Color.GREEN);
        divider.setVisibility(View.GONE);
        addView( divider,  dividerParams);
        appGrid                        = new AppGridView( act );
        appGrid.setHorizontalSpacing(DisplayUtils.dpToPx( act, 10 ) );
        appGrid.setVerticalSpacing( DisplayUtils.dpToPx(act, 18 ) );
        // Four columns share the width that remains after 25 dp left padding, 20 dp right padding
        // and 10 dp between columns.
        appGrid.setNumColumns(4);
        appGrid.setVisibility( View.GONE );
        appGrid.setPadding( DisplayUtils.dpToPx(act, 25 ), DisplayUtils.dpToPx(act, 20), DisplayUtils.dpToPx(act, 20), DisplayUtils.dpToPx(act, 20) );
        // Taps on grid cells reach onItemClick below.
        appGrid.setOnItemClickListener(this);
        this.addView( appGrid, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT  );
        progressBar = new ProgressBar(act);
        LinearLayout.LayoutParams progress = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        // The spinner is placed by fixed margins taken from the display size. On a 720 by 1280
        // screen, the left margin is 720/2 - 45 = 315 and the top margin is 1280/2 - 120 = 520
        // pixels.
        int newX = (width / 2 - 45);
        int y =  (height / 2 - 120);
        progress.leftMargin = newX;
        progress.topMargin = y;  
        addView( progressBar, progress );
      }catch(Exception e) {
        e.printStackTrace();
      }
    }    
    /**
     * The inverse of showLoading: it shows the header, divider and grid and hides the spinner.
     */
    public void showContent() {
      refreshButton.setVisibility(View.VISIBLE);
      messageText.setVisibility(View.VISIBLE);
      divider.setVisibility(View.VISIBLE);
      appGrid.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      
    }
    /**
     * Builds a new adapter for the list and attaches it. The list is also kept, so onItemClick
     * resolves positions against the same data the grid shows.
     */
    public void setApps(final List< AppItem > fetchedApps) {
      this.adapter        = new AppListAdapter(activity, fetchedApps, handler);
      appGrid.setAdapter( this.adapter );
      appGrid.setFocusable( false );
      this.apps           = fetchedApps;
    }
    public void showLoading() {
      refreshButton.setVisibility(View.GONE);
      messageText.setVisibility(View.GONE);
      divider.setVisibility(View.GONE);
      appGrid.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE); 
    }
    /**
     * Hides only the spinner and leaves the other parts as they are; MessageHandler calls it
     * before rebuilding the content view.
     */
    public void hideProgress() {
      progressBar.setVisibility(View.GONE);
      
    }
    /**
     * A new DownloadHelper is made for each tap, and the list passed to it comes from the last
     * setApps call.
     */
    public void onItemClick( AdapterView parent, View view, int position, long id ) {
      DownloadHelper downloader = new DownloadHelper();
      downloader.handleListItem(
          position, activity, apps
          );
    }
}
