/*
 * Main screen built in code: a status row with text and a refresh button, a green divider, a
 * four-column app grid, and a loading spinner. showLoading and showContent switch between the
 * spinner and the rest. showApps creates a new adapter over the list, stores it in the static
 * field that AppListHandler reads, and keeps the list so a tapped grid index can be passed with it
 * to a new DownloadController.
 */
package com.elvalia.clone.ui;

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

import com.elvalia.clone.common.AppCache;
import com.elvalia.clone.common.Constants;
import com.elvalia.clone.common.DisplayUtils;
import com.elvalia.clone.download4.DownloadController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListView extends LinearLayout implements AdapterView.OnItemClickListener {

	private Activity activity;
	private TextView statusText;
	private ImageButton refreshButton = null;
	public static boolean loading = false;
	private ImageView divider;
	AppGridView gridView;
	private List items;
	private ProgressBar loadingBar;
	/**
	 * Created with this view so its messages reach this grid; each adapter built in showApps is
	 * given it for its icon loads.
	 */
	private Handler handler = new AppListHandler(this);
	/**
	 * Static so AppListHandler can reach the latest adapter; each showApps call replaces it.
	 */
	public static AppListAdapter adapter;
	public static boolean paused = false;
	public static Map iconReady = new HashMap();
	
	public AppListView(Activity activity) {
		
		super(activity);
		// Any exception while building is printed and swallowed; children added before it stay,
		// and fields assigned after it remain null.
		try{
		
		this.activity = activity;
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		setLayoutParams(layoutParams);
		// Clears the shared ready flag each time a new list view is built.
		AppCache.ready = false;
		
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout statusLayout = new LinearLayout(activity);
		statusLayout.setOrientation(LinearLayout.HORIZONTAL);
		statusLayout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		
		RelativeLayout buttonContainer = new RelativeLayout(activity);
		
		// A 45 dp square pinned to the right of its container, with a top margin of 7 raw pixels
		// rather than dp.
		RelativeLayout.LayoutParams buttonContainerLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(activity,45), DisplayUtils.dpToPx(activity,45));
		buttonContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonContainerLayoutParams.topMargin=7;

		statusText = new TextView(activity);
		statusText.setTextSize(20);
		statusText.setTextColor(Color.GREEN);
		statusText.setVisibility(View.GONE);
		statusText.setText(Constants.STATUS_TEXT);
		
		refreshButton = new ImageButton(activity);
		refreshButton.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
		refreshButton.setVisibility(View.GONE);
		refreshButton.setImageResource(android.R.drawable.ic_popup_sync);
		refreshButton.setOnClickListener(new ActionClickListener(this,activity));
		
		
		LinearLayout.LayoutParams statusTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		statusTextLayoutParams.leftMargin = DisplayUtils.dpToPx(activity,15);
		statusTextLayoutParams.topMargin = DisplayUtils.dpToPx(activity,20);
		
		
		LinearLayout.LayoutParams refreshButtonLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity,45), DisplayUtils.dpToPx(activity,45));
		refreshButtonLayoutParams.leftMargin=(int) (activity.getWindow().getWindowManager().getDefaultDisplay().getWidth()/2.3);
		refreshButtonLayoutParams.topMargin = DisplayUtils.dpToPx(activity,7);
		
		statusLayout.addView(statusText, statusTextLayoutParams);
		addView(statusLayout, statusLayoutParams);
		buttonContainer.addView(refreshButton, buttonContainerLayoutParams);
		// The container fills the rest of the status row, so the right-aligned button ends up at
		// the row's right edge.
		statusLayout.addView(buttonContainer, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		divider = new ImageView(activity);	
		LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtils.dpToPx(activity,1));
		
		divider.setPadding(DisplayUtils.dpToPx(activity,20), 0, DisplayUtils.dpToPx(activity,20), 0);

		
		divider.setBackgroundColor(Color.GREEN);
		divider.setVisibility(View.GONE);
		addView(divider, dividerLayoutParams);

		
		gridView = new AppGridView(activity);
		gridView.setHorizontalSpacing(DisplayUtils.dpToPx(activity,10));
		gridView.setVerticalSpacing(DisplayUtils.dpToPx(activity,18));
		// Four fixed columns; the grid starts hidden until showContent.
		gridView.setNumColumns(4);
		gridView.setVisibility(View.GONE);
		gridView.setPadding(DisplayUtils.dpToPx(activity,25), DisplayUtils.dpToPx(activity,20), DisplayUtils.dpToPx(activity,20), DisplayUtils.dpToPx(activity,20));
		gridView.setOnItemClickListener(this);
		addView(gridView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		
		loadingBar = new ProgressBar(activity);
		
		LinearLayout.LayoutParams loadingarlayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		
        int width = display.getWidth();
        int height = display.getHeight(); 
		
		// Margins roughly centre the spinner from the raw display size: on a 720x1280 display it
		// sits 315 px from the left and 520 px from the top.
		loadingarlayoutParams.leftMargin=width/2-45;
		loadingarlayoutParams.topMargin = height/2-120;
		// The spinner follows the grid in the vertical layout; while the grid is GONE it takes no
		// room, so these margins measure from just under the divider.
		addView(loadingBar, loadingarlayoutParams);
		
		
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}

	/**
	 * Reverses showLoading: the status row, divider and grid become visible and the spinner is
	 * removed.
	 */
	public void showContent(){
		refreshButton.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.VISIBLE);
		
		loadingBar.setVisibility(View.GONE);
		
	}
	
	public void showApps(List apps) {
		
		// A new adapter on each call, also stored in the static field; setting it rebuilds every
		// cell, and the same list is kept in items so click indexes match the shown order.
		adapter = new AppListAdapter(activity,apps,handler);
		gridView.setAdapter(adapter);
		gridView.setFocusable(false);
		items = apps;
		
	}

	/**
	 * Hides everything but the spinner, the state the view is in before content arrives.
	 */
	public void showLoading(){
		refreshButton.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		
		loadingBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only the spinner changes; the rest keeps its current visibility, so content stays hidden
	 * until showContent.
	 */
	public void hideLoading(){
		loadingBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		// A fresh controller per click; the grid index is used directly as an index into items.
		DownloadController dc = new DownloadController();
		dc.handleItemClick(index, activity, items);
	}
	
	
}
