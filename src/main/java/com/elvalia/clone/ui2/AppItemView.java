/*
 * Builds one grid cell in code. A vertical column holds a frame that stacks the app icon, a hidden
 * overlay icon and a hidden horizontal progress bar, followed by a one-line name label and a
 * hidden percent label. AppListAdapter.getView creates one cell per call and then fills in the
 * name and icon through the package-visible fields. When the cell is built for the next unfilled
 * child slot, it registers its percent label, progress bar and name label under the app url in
 * AppConfig, so download progress can update them.
 */
package com.elvalia.clone.ui2;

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

import com.elvalia.clone.cache.AppConfig;
import com.elvalia.clone.cache.DisplayUtils;
import com.elvalia.clone.service.model.AppItem;

public class AppItemView extends LinearLayout {
    TextView          nameLabel                = null;
    ImageView         appIcon                  = null;
    final  AppListAdapter adapter;
    private ProgressBar progressBar;
    private TextView    percentLabel;
    private FrameLayout imageFrame;
    private ImageView   overlayIcon;
    public AppItemView( final AppListAdapter adapterIn, Context context, final AppItem app, final int position, final ViewGroup parent ) {
        super( context );
        adapter                = adapterIn;
        this.setOrientation( LinearLayout.VERTICAL );
        LinearLayout iconLayout = new LinearLayout( adapter.context );
        iconLayout.setOrientation(LinearLayout.VERTICAL);
        addView(iconLayout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ));
        imageFrame             = new FrameLayout(context);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT );
        imageParams.gravity    = Gravity.CENTER;
        iconLayout.addView( imageFrame ,imageParams );
        appIcon                = new ImageView(context);
        // The icon is fixed at 60 dp square, which is 120 px at density 2.0. The same 60 dp width
        // also bounds both labels below.
        FrameLayout.LayoutParams appIconFrameParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(iconLayout.getContext(), 60), DisplayUtils.dpToPx(iconLayout.getContext(), 60));
        appIconFrameParams.gravity = Gravity.CENTER;
        imageFrame.addView( appIcon,appIconFrameParams );
        overlayIcon            = new ImageView(context);
        overlayIcon.setVisibility( View.VISIBLE );
        FrameLayout.LayoutParams imageParams1 = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(iconLayout.getContext(), 60), DisplayUtils.dpToPx(iconLayout.getContext(), 60));
        // The overlay ends GONE despite the VISIBLE call above, so it takes no space until its
        // visibility is changed again.
        overlayIcon.setVisibility( View.GONE );
        imageParams1.gravity   = Gravity.CENTER_HORIZONTAL;
        imageFrame.addView( overlayIcon, imageParams1 );
        // The horizontal style gives a bar with range 0 to 100 at the bottom centre of the icon
        // frame, hidden until progress is shown.
        progressBar            = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        progressParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        imageFrame.addView( progressBar, progressParams);        
        nameLabel              = new TextView(context);
        nameLabel.setTextColor(Color.BLACK);
        nameLabel.setTextSize( 10 );
        nameLabel.setSingleLine(true);
        // A marquee only scrolls while the TextView is selected, so setSelected(true) lets long
        // names scroll instead of being cut off.
        nameLabel.setSelected(true);
        nameLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(iconLayout.getContext(), 60),  ViewGroup.LayoutParams.WRAP_CONTENT);
        parameters.gravity     = Gravity.CENTER_HORIZONTAL;
        iconLayout.addView(nameLabel, parameters);
        percentLabel           = new TextView( context );
        percentLabel.setTextSize(10);
        percentLabel.setSingleLine(true);
        percentLabel.setSelected(true);
        percentLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        percentLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams percentLabelParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(iconLayout.getContext(),60), ViewGroup.LayoutParams.WRAP_CONTENT);
        percentLabel.setVisibility( View.GONE );
        // The label starts at 0% and hidden, matching the progress bar's starting value.
        percentLabel.setText("0%");
        percentLabelParams.gravity = Gravity.CENTER_HORIZONTAL;  
        iconLayout.addView( percentLabel, percentLabelParams );
        // Register this item's views by url so download progress can update them
        if ( parent.getChildCount() == position ) {
          // The check passes only when the parent already holds exactly position children; for
          // example, position 3 registers while the grid holds 3 children. A later cell with the
          // same url replaces the earlier entries in each map.
          AppConfig.percentLabels.put( app.url, percentLabel );
          AppConfig.progressBars.put( app.url, progressBar );
          AppConfig.titleViews.put( app.url, nameLabel );
      }
    }
}
