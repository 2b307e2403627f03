/*
 * Builds one grid cell in code: an icon frame stacking a 60 dp icon, a hidden badge and a hidden
 * horizontal progress bar, then a marquee name label and a hidden percent label that starts at
 * "0%". The adapter's getView creates one per call and fills in the icon and name afterwards
 * through the package-visible iconView and nameView. The progress bar, name and percent views are
 * also registered in AppConfig's static maps under the item's url, so download progress code can
 * find them without holding the cell.
 */
package com.elvalia.clone.core.view;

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

import com.elvalia.clone.core.model.AppItem;
import com.elvalia.clone.cache3.AppConfig;
import com.elvalia.clone.cache3.DisplayUtils;

public class AppItemView extends LinearLayout {



    /**
     * Supplies the Context used for the dp-to-pixel conversions below.
     */
    final AppListAdapter adapter ;

    ImageView iconView;

    private FrameLayout iconFrame;

    private ImageView badgeView;

    TextView nameView;

    private ProgressBar progressBar;

    private TextView percentView;

    /**
     * 3パーツから構成されるビュー
     */
    public AppItemView(final  AppListAdapter adapter,
                       final Context context,
                       AppItem app, int position, ViewGroup parent) {
        super(context);
        this.adapter = adapter;
        setOrientation(VERTICAL);

        // The inner column holds the icon frame, name and percent label in that order; the outer
        // layout only wraps it at full size.
        LinearLayout layout = new  LinearLayout( adapter.context	);
        layout.setOrientation(VERTICAL);
        this.addView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        iconFrame   = new FrameLayout(context);


        FrameLayout.LayoutParams	iconFrameLp = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

        //拡張領域
        iconFrameLp.gravity = Gravity.CENTER;
        layout.addView(iconFrame, iconFrameLp);

        iconView    = new ImageView(context);

        FrameLayout.LayoutParams	iconLp = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(adapter.context, 60), DisplayUtils.dpToPx(adapter.context, 60));

        iconLp.gravity=Gravity.CENTER;
        iconFrame.addView(iconView, iconLp);

        //バッジ領域
        badgeView = new ImageView(context);
        badgeView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams	badgeViewLp = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(adapter.context, 60), DisplayUtils.dpToPx(adapter.context, 60));
        // The net effect is that the badge starts hidden and takes no space until made visible.
        badgeView.setVisibility(View.GONE);
        badgeViewLp.gravity = Gravity.CENTER_HORIZONTAL;

        iconFrame.addView(badgeView, badgeViewLp);


        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress runs from 0 to 100, the same scale as the percent text.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);

        FrameLayout.LayoutParams	progressBarViewLP = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        progressBarViewLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        iconFrame.addView(progressBar, progressBarViewLP);

        nameView = new TextView(context);
        nameView.setTextColor(Color.BLACK);
        nameView.setTextSize(10);
        nameView.setSingleLine(true);
        // The selected state is what lets the single-line marquee scroll long names.
        nameView.setSelected(true);
        nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameView.setGravity(Gravity.CENTER);


        //組み込み領域
        LinearLayout.LayoutParams nameViewLp   = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(adapter.context, 60), LayoutParams.WRAP_CONTENT);

        nameViewLp.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(nameView, nameViewLp);

        percentView = new TextView(context);

        percentView.setTextSize(10);
        percentView.setSingleLine(true);
        percentView.setSelected(true);
        percentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        percentView.setGravity(Gravity.CENTER);


        //組み込み領域
        LinearLayout.LayoutParams percentViewLp   = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(adapter.context, 60), LayoutParams.WRAP_CONTENT);
        percentView.setVisibility(View.GONE);
        percentView.setText("0%");

        percentViewLp.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(percentView, percentViewLp);


        //component化
        if(parent.getChildCount() == position) {
            AppConfig.percentTexts.put(app.url, percentView);
            AppConfig.progressBars.put(app.url, progressBar);
            AppConfig.labels.put(app.url, nameView);
        }

    }
}
