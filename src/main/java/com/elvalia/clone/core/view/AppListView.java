/*
 * Screen-level view that lays out a message bar with a sync button, a divider, a four-column grid
 * of apps and a centered loading spinner. It starts with only the spinner visible. showContent and
 * showLoading swap between the two states, and hideLoading drops just the spinner. setApps
 * installs a new AppListAdapter bound to an AdapterRefreshHandler, whose messages set the static
 * appAdapter on the grid again, and grid taps go to DownloadHelper with the same list. Each
 * construction resets AppConfig.ready to false.
 */
package com.elvalia.clone.core.view;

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

import com.elvalia.clone.core.dispatch.DownloadHelper;
import com.elvalia.clone.cache3.AppConfig;
import com.elvalia.clone.cache3.Constants;
import com.elvalia.clone.cache3.DisplayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Static, so AdapterRefreshHandler and other code reach the adapter most recently created by
     * any instance.
     */
    public static AppListAdapter appAdapter;

    public static boolean visibleFlag = false;

    public static boolean cancelledFlag = false;

    private ImageButton syncButton = null;

    AppGridView gridView;

    private TextView messageView;

    private ProgressBar loadingBar;

    private ImageView divider;

    public static Map pendingIcons = new HashMap();

    private List apps;

    /**
     * Created before the try block, so it exists even if building the layout throws.
     */
    private Handler refreshHandler;

    private Activity activity;

    public AppListView(Activity activity) {
        super(activity);
        refreshHandler = new AdapterRefreshHandler(this);
        try{
            this.activity= activity;
            LayoutParams mainParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            this.setLayoutParams(mainParams);
            AppConfig.ready = false;
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(Color.WHITE);

            LinearLayout messageBar = new LinearLayout(activity);
            messageBar.setOrientation(LinearLayout.HORIZONTAL);
            messageBar.setBackgroundColor(Color.WHITE);
            LayoutParams barParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            RelativeLayout syncPanel = new RelativeLayout(activity);

            // The sync button is 45 dp square and pinned to the right edge of its RelativeLayout
            // panel.
            RelativeLayout.LayoutParams syncLP = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(activity, 45), DisplayUtils.dpToPx(activity, 45));
            syncLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            syncLP.topMargin  = 7;

            messageView = new TextView(activity);
            messageView.setTextSize(20);
            messageView.setTextColor(Color.GREEN);
            messageView.setVisibility(View.GONE);
            messageView.setText(Constants.MESSAGE_TEXT);

            syncButton = new ImageButton(activity);
            // Multiplying by green tints the system sync icon.
            syncButton.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);

            //ここでリスナーが作成されるので、onClick()はメインスレッドから呼び出される
            syncButton.setVisibility(View.GONE);
            syncButton.setImageResource(android.R.drawable.ic_popup_sync);
            // Tapping sync runs InstallClickListener, which either saves the key and reloads
            // content or asks for a key.
            syncButton.setOnClickListener(new InstallClickListener(AppListView.this, activity));

            //組み込み領域
            LayoutParams layoutParamsMessageView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            layoutParamsMessageView.leftMargin    = DisplayUtils.dpToPx(activity, 15);
            layoutParamsMessageView.topMargin     = DisplayUtils.dpToPx(activity, 20);

            messageBar.addView(messageView, layoutParamsMessageView);

            LayoutParams params = new LayoutParams(DisplayUtils.dpToPx(activity, 45), DisplayUtils.dpToPx(activity, 45));
            params.setMargins((int)(activity.getWindow().getWindowManager().getDefaultDisplay().getWidth() / 2.3), 0, 0, 0);
            params.topMargin      = DisplayUtils.dpToPx(activity, 7);

            syncPanel.addView(syncButton, syncLP);
            this.addView(messageBar, barParams);

            // The sync panel fills the rest of the bar's width, so the right-aligned button sits
            // at the far right after the message text.
            messageBar.addView( syncPanel, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT) );

            //セパレーター
            divider             = new ImageView(activity);
            // A 1 dp, full-width green line separates the bar from the grid.
            LayoutParams	dividerParams = new LayoutParams(LayoutParams.FILL_PARENT, DisplayUtils.dpToPx(activity, 1));
            divider.setPadding(DisplayUtils.dpToPx(activity, 20), 0, DisplayUtils.dpToPx(activity, 20), 0);
            divider.setBackgroundColor(Color.GREEN);
            divider.setVisibility(View.GONE);

            //組み込み領域
            this.addView(divider, dividerParams);

            gridView = new AppGridView(activity);
            gridView.setHorizontalSpacing(DisplayUtils.dpToPx(activity, 10));
            gridView.setVerticalSpacing(DisplayUtils.dpToPx(activity, 18));
            gridView.setNumColumns(4);
            gridView.setVisibility(View.GONE);
            gridView.setPadding(DisplayUtils.dpToPx(activity, 25),  DisplayUtils.dpToPx(activity, 20),  DisplayUtils.dpToPx(activity, 20),  DisplayUtils.dpToPx(activity, 20));
            // This view handles taps itself and forwards them through onItemClick.
            gridView.setOnItemClickListener(this);

            this.addView(gridView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            loadingBar = new ProgressBar(activity);

            LayoutParams loadingBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            Display disp           = activity.getWindowManager().getDefaultDisplay();
            int displayWidth  = disp.getWidth();
            int displayHeight = disp.getHeight();
            // The spinner is placed by margins computed from the display size, not by gravity: on
            // a 720 by 1280 display it sits 315 pixels from the left and 520 from the top.
            loadingBarParams.leftMargin = displayWidth/2 - 45;

            loadingBarParams.topMargin   = displayHeight/2 - 120;
            this.addView(loadingBar, loadingBarParams);
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    public void showContent() {
        // Reveals the sync button, message, divider and grid together and hides the spinner;
        // showLoading is the exact inverse.
        syncButton.setVisibility(View.VISIBLE);

        messageView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }


    /**
     * Each call builds a new adapter with an empty completedIcons, while the static request
     * table keeps earlier requests.
     */
    public void setApps(List data) {
        // The adapter gets refreshHandler, so icon load reports act on this view's grid.
        appAdapter  = new AppListAdapter(activity, data, refreshHandler);
        gridView.setAdapter(appAdapter);
        gridView.setFocusable(false);
        // Kept so onItemClick passes DownloadHelper the same list the grid shows.
        apps = data;
    }

    public void showLoading() {
        syncButton.setVisibility(View.GONE);

        messageView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }


    public void hideLoading() {
        // Leaves the grid and message hidden; MainHandler's case 5 follows this call with
        // ActivityHelper.initContent.
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A new DownloadHelper per tap receives the position, activity and list; the row id is not
        // used.
        DownloadHelper downloader = new DownloadHelper();
        downloader.handleItemClick(position, activity, apps);

    }
}
