/*
 * Builds one grid cell in code: a vertical stack holding a framed 60 dp icon with an overlay image
 * and a horizontal progress bar along its bottom, then a title line and a percent line. The
 * overlay, progress bar and percent text all start hidden. A cell built for the position that
 * equals the parent's current child count registers its percent text, progress bar and title in
 * AppCache under the item's url, so progress updates elsewhere can find them by url.
 */
package com.elvalia.clone.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvalia.clone.common.AppCache;
import com.elvalia.clone.common.DisplayUtils;
import com.elvalia.clone.model.ContentInfo;

public class AppItemView extends LinearLayout {

	/**
	 * Supplies the context for every dp conversion and for the inner layout.
	 */
	final AppListAdapter adapter;
	private FrameLayout imageContainer;
	ImageView icon;
	TextView titleView;
	private ImageView overlayIcon;
	private ProgressBar progressBar;
	private TextView percentView;
	
	public AppItemView(AppListAdapter adapter, Context context, ContentInfo item, int position, ViewGroup parent) {
		super(context);
		this.adapter = adapter;
		setOrientation(LinearLayout.VERTICAL);

		LinearLayout layout = new LinearLayout(this.adapter.context);
		layout.setOrientation(LinearLayout.VERTICAL);         
		LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(layout, rootLayoutParams);
		
        imageContainer = new FrameLayout(context);
        FrameLayout.LayoutParams imageContainerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageContainerLayoutParams.gravity = Gravity.CENTER;
        layout.addView(imageContainer, imageContainerLayoutParams);
        
        icon = new ImageView(context);
        // Icon, overlay and both text lines all use a 60 dp width so they line up in one column;
        // at density 2 that is 120 px.
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.adapter.context,60), DisplayUtils.dpToPx(this.adapter.context,60));
        iconLayoutParams.gravity = Gravity.CENTER;
        imageContainer.addView(icon, iconLayoutParams);
        
        overlayIcon = new ImageView(context);
        overlayIcon.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams overlayIconLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.adapter.context,60), DisplayUtils.dpToPx(this.adapter.context,60));
        // This later call wins, so the overlay starts hidden despite the VISIBLE set above.
        overlayIcon.setVisibility(View.GONE);
        overlayIconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageContainer.addView(overlayIcon, overlayIconLayoutParams);

        // Horizontal style with a maximum of 100 lets progress be set directly as a percentage.
        progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        
        FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        imageContainer.addView(progressBar, progressBarLayoutParams);
        
        titleView = new TextView(context);        
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(10);

        titleView.setSingleLine(true);
        // Selection is what lets the marquee run, so a long single-line title scrolls instead of
        // being cut.
        titleView.setSelected(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        
        titleView.setGravity(Gravity.CENTER);
        
        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.adapter.context,60), LayoutParams.WRAP_CONTENT);
        titleViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(titleView, titleViewLayoutParams);
        
        percentView = new TextView(context);
        percentView.setTextSize(10);
        percentView.setSingleLine(true);
        percentView.setSelected(true);

        percentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        percentView.setGravity(Gravity.CENTER);
        
        LinearLayout.LayoutParams percentViewLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.adapter.context,60), LayoutParams.WRAP_CONTENT);
        percentView.setVisibility(View.GONE);
        // Starts at 0% and hidden, matching the progress bar's initial state.
        percentView.setText("0%");
        percentViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(percentView, percentViewLayoutParams);
        
        // Registration happens only when the parent already holds exactly position children, for
        // example position 3 with 3 children; otherwise this cell's views are not tracked. A later
        // cell with the same url replaces the earlier entries.
        if(parent.getChildCount()==position){
        	AppCache.percentViews.put(item.url, percentView);
	        AppCache.progressBars.put(item.url, progressBar);
	        AppCache.titleViews.put(item.url, titleView);        
        }
        

	}
}
