/*
 * Builds a detail screen in code: a white vertical column with a header holding an icon and title,
 * a scrolling body of info rows, a collapsible description, a two-item thumbnail strip, an image
 * grid behind a loading spinner, and a bottom bar of three clickable areas. A full-size preview
 * gallery sits over that column and appears when a thumbnail is picked. It closes through
 * hidePreview or a tap on a preview item. Callers fill the screen through the setters after
 * construction, and clicks on the bar, the grid header icon and grid items are passed on to
 * listeners they register. Package-private fields let the expand, open and dismiss listeners
 * change the description and galleries directly.
 */
package com.elvalia.clone.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvalia.clone.core.ItemAdapter;
import com.elvalia.clone.core.util.BitmapUtils;
import com.elvalia.clone.core.util.Constants;
import com.elvalia.clone.core.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail view with header, info rows, description, screenshots and action buttons.
 */
public class DetailView extends RelativeLayout implements
        android.view.View.OnClickListener,
        AdapterView.OnItemClickListener,
        ThumbnailSelectionListener {

    /**
     * Constructor.
     * @param context Context
     */
    public DetailView(final Context context) {
        // super must run first; the field initializers for collapsed and expandListener then run
        // before the next line, so expandListener already exists when it is attached further down.
        super(context);
        this.context = context;

        // Any exception thrown while building is caught at the end and dropped, so views created
        // after the failing step stay null for the life of this view.
        try {
            contentLayout = new LinearLayout(context);
            contentLayout.setId(0);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundColor(Color.WHITE);
            LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            // contentLayout is added first and previewGallery last, so the preview, as the later
            // child of this RelativeLayout, draws on top of the content whenever it is visible.
            addView(contentLayout, rlp);

            Color.parseColor(Constants.HEADER_COLOR);
            LinearLayout headerLayout = new LinearLayout(context);
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            GradientDrawable bgGradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{-13514802, -13514802, -13514802});
            headerLayout.setBackgroundDrawable(bgGradient);
            contentLayout.addView(headerLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            LinearLayout headerLine = new LinearLayout(context);
            // A height of 1 is in raw pixels, so this separator stays one pixel thick on every
            // screen density; each divider below uses the same pattern.
            LinearLayout.LayoutParams headerlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
            headerlp.gravity = Gravity.CENTER_VERTICAL;
            headerLine .setBackgroundColor(-4604739);
            contentLayout.addView(headerLine, headerlp);

            mainImageView = new ImageView(context);
            mainImageView.setImageResource(android.R.drawable.sym_def_app_icon);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER_VERTICAL;
            llp.setMargins(Utils.dpToPx(context, 5), Utils.dpToPx(context, 5),
                    Utils.dpToPx(context, 3), Utils.dpToPx(context, 5));
            headerLayout.addView(mainImageView , llp);

            titleView = new TextView(context);
            titleView.setText("");
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            // These paddings are plain pixels, not passed through Utils.dpToPx like the margins
            // around them.
            titleView.setPadding(15, 5, 5, 5);
            headerLayout.addView(titleView);

            final ScrollView scrollView = new ScrollView(context);
            // Weight 1 with WRAP_CONTENT height lets the scroll area take all the height left
            // between the header and the bottom bar, so the bar stays at the bottom even when the
            // body is short.
            contentLayout.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 1));

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(Utils.dpToPx(context, 8), Utils.dpToPx(context, 10),
                    Utils.dpToPx(context, 8), Utils.dpToPx(context, 6));
            scrollView.addView(linearLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));

            LinearLayout infoLayout = new LinearLayout(context);
            linearLayout.addView(infoLayout,
                    new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT));

            LinearLayout dirLayout = new LinearLayout(context);
            dirLayout.setOrientation(LinearLayout.VERTICAL);
            infoLayout.addView(dirLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));

            // A TableLayout aligns columns across its rows: verRow gets the first and second info
            // cells and numberRow the third and size cells, so first/third and second/size share
            // column widths, while titleRow stays empty.
            TableLayout tl = new TableLayout(context);

            TableRow titleRow = new TableRow(context);

            TableRow verRow = new TableRow(context);
            TableRow numberRow = new TableRow(context);
            tl.addView(titleRow);
            tl.addView(verRow);
            tl.addView(numberRow);

            dirLayout.addView(tl);

            firstInfoView = new TextView(context);
            // The label starts with only the full-width colon; each setter later rewrites the
            // whole text as label, colon, space and value, so setFirstInfo with x gives
            // FIRST_INFO_LABEL followed by "： x".
            firstInfoView.setText(Constants.FIRST_INFO_LABEL + "：");
            firstInfoView.setTextSize(15);
            firstInfoView.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
            firstInfoView.setTextColor(-9144456);
            // Single line with an end ellipsis, so a long value is cut off with an ellipsis
            // instead of wrapping inside its table cell.
            firstInfoView.setSingleLine();
            firstInfoView.setEllipsize(TextUtils.TruncateAt.END);
            verRow.addView(firstInfoView);

            secondInfoView = new TextView(context);
            secondInfoView.setText(Constants.SECOND_INFO_LABEL + "：");
            secondInfoView.setTextSize(15);
            secondInfoView.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
            secondInfoView.setTextColor(-9144456);
            secondInfoView.setSingleLine();
            secondInfoView.setEllipsize(TextUtils.TruncateAt.END);
            verRow.addView(secondInfoView);

            thirdInfoView = new TextView(context);
            thirdInfoView.setText(Constants.THIRD_INFO_LABEL + "：");
            thirdInfoView.setTextSize(15);
            thirdInfoView.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
            thirdInfoView.setTextColor(-9144456);
            thirdInfoView.setSingleLine();
            thirdInfoView.setEllipsize(TextUtils.TruncateAt.END);
            numberRow.addView(thirdInfoView);

            sizeInfoView = new TextView(context);
            sizeInfoView.setText(Constants.SIZE_LABEL + "：");
            sizeInfoView.setTextSize(15);
            sizeInfoView.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
            sizeInfoView.setTextColor(-9144456);
            sizeInfoView.setSingleLine();
            sizeInfoView.setEllipsize(TextUtils.TruncateAt.END);
            numberRow.addView(sizeInfoView);

            LinearLayout descLayout = new LinearLayout(context);
            descLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(descLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));

            LinearLayout descHeader = new LinearLayout(context);
            LinearLayout.LayoutParams descHeaderLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            descHeaderLp.topMargin = descHeaderLp.bottomMargin = Utils.dpToPx(context, 2);
            descLayout.addView(descHeader, descHeaderLp);

            TextView introTextView = new TextView(context);
            introTextView.setText(Constants.DESCRIPTION_LABEL + " ");
            introTextView.setTextColor(-9144456);
            introTextView.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
            descHeader.addView(introTextView);

            LinearLayout viewLine1 = new LinearLayout(context);
            LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
            lParam.gravity = Gravity.CENTER_VERTICAL;
            lParam.leftMargin = lParam.rightMargin = Utils.dpToPx(context, 8);
            viewLine1.setBackgroundColor(-4604739);
            descHeader.addView(viewLine1, lParam);

            descriptionView = new TextView(context);
            // Five lines is the collapsed height; ExpandToggleListener switches between 5 and
            // Integer.MAX_VALUE, and collapsed starts true to match this cap.
            descriptionView.setMaxLines(5);
            descriptionView.setText("");
            descriptionView.setTextSize(16);
            descriptionView.setTextColor(Color.BLACK);
            descriptionView.setPadding(Utils.dpToPx(context, 10), 0, Utils.dpToPx(context, 5), Utils.dpToPx(context, 5));
            // Adds the given extra amount between lines while keeping a multiplier of 1, so the
            // normal line height is kept.
            descriptionView.setLineSpacing(Utils.dpToPx(context, 5), 1);
            descLayout.addView(descriptionView);

            expandToggle = new ImageView(context);
            // Drawable 1 is the icon for the collapsed state; ExpandToggleListener swaps it for
            // drawable 13 when expanding and back to 1 when collapsing, so both places must use
            // the same pair.
            expandToggle.setImageDrawable(BitmapUtils.loadDrawable(context, 1));
            LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            imgLp.rightMargin = Utils.dpToPx(context, 10);
            imgLp.gravity = Gravity.RIGHT;
            descLayout.addView(expandToggle, imgLp);

            // expand or collapse the description
            expandToggle.setOnClickListener(expandListener);
            // The text and the icon share one listener and therefore one collapsed flag, so
            // tapping either toggles the same state.
            descriptionView.setOnClickListener(expandListener);

            LinearLayout shotPreLayout = new LinearLayout(context);
            linearLayout.addView(shotPreLayout,
                    new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT));

            // This gallery gets PreviewOpenListener at the end of the constructor, and
            // PreviewDismissListener moves its selection when the preview closes.
            thumbnailGallery = new IndicatorGallery(context);
            thumbnailGallery.setBackgroundColor(Color.rgb(236, 236, 236));
            thumbnailGallery.setUnselectedAlpha(1.1f);
            thumbnailGallery.setPadding(0, 20, 0, 40);
            thumbnailGallery.setSpacing(10);
            thumbnailGallery.setFadingEdgeLength(0);
            // The two dot images are shared by both galleries; each is set to DENSITY_HIGH (240),
            // so on a 160 dpi screen it is drawn at 160/240, two thirds of its pixel size.
            Bitmap dotNormal = BitmapUtils.loadBitmap(context, 11);
            Bitmap dotSelected = BitmapUtils.loadBitmap(context, 12);
            if (dotNormal != null) {
                dotNormal.setDensity(DisplayMetrics.DENSITY_HIGH);
            }
            if (dotSelected != null) {
                dotSelected.setDensity(DisplayMetrics.DENSITY_HIGH);
            }
            // Dots are applied only when both images loaded; if either is missing, setDotBitmaps
            // is not called on either gallery.
            if (dotNormal != null && dotSelected != null) {
                thumbnailGallery.setDotBitmaps(dotNormal, dotSelected);
            }

            LinearLayout.LayoutParams galPara = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            galPara.topMargin = Utils.dpToPx(context, 10);

            thumbnailStrip = new ThumbnailBar(this.context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lp.topMargin = Utils.dpToPx(this.context, 4);

            // Only the strip is placed in shotPreLayout, and it shows at most two bitmaps, because
            // setThumbnails and addImage limit it to positions 0 and 1.
            shotPreLayout.addView(thumbnailStrip, lp);
            // Selecting a strip item calls onThumbnailSelected, which opens the preview at that
            // position.
            thumbnailStrip.setSelectionListener(this);

            LinearLayout viewLine = new LinearLayout(context);
            LinearLayout.LayoutParams viewLineLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
            viewLineLP.gravity = Gravity.CENTER_VERTICAL;
            viewLineLP.topMargin = Utils.dpToPx(context, 10);

            viewLine.setBackgroundColor(-4604739);
            linearLayout.addView(viewLine, viewLineLP);

            LinearLayout linearLayout2 = new LinearLayout(context);
            linearLayout2.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(linearLayout2,
                    new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT));

            FrameLayout gridHeader = new FrameLayout(context);
            LinearLayout.LayoutParams gridHeaderLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            gridHeaderLp.topMargin = gridHeaderLp.bottomMargin = Utils.dpToPx(context, 2);
            linearLayout2.addView(gridHeader, gridHeaderLp);

            TextView gridTitleView = new TextView(context);
            gridTitleView.setText(Constants.IMAGES_LABEL + "：");
            gridTitleView.setTextColor(Color.BLACK);
            gridTitleView.setTextSize(16);

            FrameLayout.LayoutParams textViewLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            textViewLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            gridHeader.addView(gridTitleView, textViewLP);

            ImageView imgBt = new ImageView(context);
            android.graphics.drawable.StateListDrawable sd8 = new android.graphics.drawable.StateListDrawable();
            // Pressed is added before enabled because a StateListDrawable uses the first entry
            // that matches; a pressed view is also enabled, so the reverse order would never show
            // the pressed image.
            sd8.addState(new int[]{android.R.attr.state_pressed},
                    BitmapUtils.loadDrawable(context, 7));
            sd8.addState(new int[]{android.R.attr.state_enabled},
                    BitmapUtils.loadDrawable(context, 6));
            imgBt.setBackgroundDrawable(sd8);

            FrameLayout.LayoutParams imgBtLP = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            imgBtLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            imgBtLP.rightMargin = Utils.dpToPx(context, 8);
            // Each clickable element carries an Integer tag (1 action area, 2 left button, 3 right
            // button, 4 this header icon), so the single clickListener can tell them apart with
            // getTag().
            imgBt.setTag(Integer.valueOf(4));
            imgBt.setOnClickListener(this);
            gridHeader.addView(imgBt, imgBtLP);

            LinearLayout viewLine2 = new LinearLayout(context);
            LinearLayout.LayoutParams viewLine2LP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
            viewLine2LP.gravity = Gravity.CENTER_VERTICAL;
            viewLine2.setBackgroundColor(-4604739);
            linearLayout2.addView(viewLine2, viewLine2LP);

            FrameLayout imageGridLayout = new FrameLayout(context);
            linearLayout2.addView(imageGridLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));

            imageGrid = new FixedGridView(context);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
            flp.gravity = Gravity.CENTER_VERTICAL;
            imageGrid.setNumColumns(2);
            imageGrid.setVerticalSpacing(0);
            imageGrid.setHorizontalSpacing(-1);
            imageGrid.setOnItemClickListener(this);
            // The grid starts hidden and the spinner visible; setGridItems or showGrid swap them,
            // and showLoading swaps them back.
            imageGrid.setVisibility(GONE);
            imageGridLayout.addView(imageGrid, flp);

            loadingLayout = new FrameLayout(context);
            imageGridLayout.addView(loadingLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));

            ProgressBar progressBar = new ProgressBar(context);
            FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            flp2.gravity = Gravity.CENTER;
            loadingLayout.addView(progressBar, flp2);

            loadingLayout.setVisibility(VISIBLE);

            LinearLayout linearLayoutMiddleLine = new LinearLayout(context);
            LinearLayout.LayoutParams middleLineLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
            middleLineLP.gravity = Gravity.CENTER_VERTICAL;
            linearLayoutMiddleLine.setBackgroundColor(-4604739);
            contentLayout.addView(linearLayoutMiddleLine, middleLineLP);


            // This frame is the bottom action bar, holding leftButton, the weighted action area and
            // rightButton, in that order from left to right.
            FrameLayout frameLayout = new FrameLayout(context);
            LinearLayout.LayoutParams fLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            fLP.gravity = Gravity.BOTTOM;
            contentLayout.addView(frameLayout, fLP);

            LinearLayout linearLayoutbtm = new LinearLayout(context);
            linearLayoutbtm.setOrientation(LinearLayout.VERTICAL);

            LinearLayout buttonRow = new LinearLayout(context);
            linearLayoutbtm.addView(buttonRow);

            frameLayout.addView(linearLayoutbtm,
                    new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER));

            Drawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{-4144960, -4144960, -4144960});
            frameLayout.setBackgroundDrawable(bgDrawable);

            LinearLayout.LayoutParams lpbt = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpbt.gravity = Gravity.CENTER;
            // With these margins and the ones below, each gap in the row is 5 dp: the left
            // button's right margin 0 plus the action area's left margin 5, then the action area's
            // right margin 0 plus the right button's left margin 5, and finally the right button's
            // own right margin 5 at the edge.
            lpbt.setMargins(Utils.dpToPx(this.context, 5), Utils.dpToPx(this.context, 5),
                    Utils.dpToPx(this.context, 0), Utils.dpToPx(this.context, 5));
            Button leftButton = new Button(context);
            android.graphics.drawable.StateListDrawable sd1 = new android.graphics.drawable.StateListDrawable();
            sd1.addState(new int[]{android.R.attr.state_pressed},
                    BitmapUtils.loadDrawable(context, 15));
            sd1.addState(new int[]{android.R.attr.state_enabled},
                    BitmapUtils.loadDrawable(context, 14));

            leftButton.setBackgroundDrawable(sd1);

            buttonRow.addView(leftButton, lpbt);
            leftButton.setTag(Integer.valueOf(2));
            leftButton.setOnClickListener(this);

            LinearLayout actionArea = new LinearLayout(context);
            actionArea.setGravity(Gravity.CENTER);
            android.graphics.drawable.StateListDrawable sd2 = new android.graphics.drawable.StateListDrawable();
            NinePatchDrawable downImg = BitmapUtils.loadNinePatch(context, 3);
            NinePatchDrawable defImg = BitmapUtils.loadNinePatch(context, 2);
            // Each nine-patch state is added only if it loaded; if just one loaded, only that
            // state has an image, and if neither did, the StateListDrawable has no entries.
            if (downImg != null) {
                sd2.addState(new int[]{android.R.attr.state_pressed}, downImg);
            }
            if (defImg != null) {
                sd2.addState(new int[]{android.R.attr.state_enabled}, defImg);
            }
            actionArea.setBackgroundDrawable(sd2);
            actionArea.setTag(Integer.valueOf(1));
            actionArea.setOnClickListener(this);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.FILL_PARENT);
            lp2.setMargins(Utils.dpToPx(this.context, 5), Utils.dpToPx(this.context, 5),
                    Utils.dpToPx(this.context, 0), Utils.dpToPx(this.context, 5));
            // Weight 1 gives the action area all the width the two wrap-content buttons leave, so
            // it stretches between them.
            lp2.weight = 1.0F;
            lp2.gravity = Gravity.CENTER;
            buttonRow.addView(actionArea, lp2);
            iconView = new ImageView(context);
            iconView.setBackgroundDrawable(BitmapUtils.loadDrawable(context, 4));
            LinearLayout.LayoutParams iclp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            iclp1.rightMargin = Utils.dpToPx(this.context, 5);
            actionArea.addView(iconView, iclp1);

            buttonLabel = new TextView(context);
            // Initial text only; setButtonText replaces it.
            buttonLabel.setText(Constants.ACTION_BUTTON_TEXT);
            buttonLabel.setTextColor(Color.WHITE);
            buttonLabel.setTextSize(20);
            actionArea.addView(buttonLabel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams lpbt2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpbt2.setMargins(Utils.dpToPx(this.context, 5), Utils.dpToPx(this.context, 5),
                    Utils.dpToPx(this.context, 5), Utils.dpToPx(this.context, 5));
            lpbt2.gravity = Gravity.CENTER;
            Button rightButton = new Button(context);
            android.graphics.drawable.StateListDrawable sdBtn = new android.graphics.drawable.StateListDrawable();
            sdBtn.addState(new int[]{android.R.attr.state_pressed},
                    BitmapUtils.loadDrawable(context, 9));
            sdBtn.addState(new int[]{android.R.attr.state_enabled},
                    BitmapUtils.loadDrawable(context, 8));

            rightButton.setBackgroundDrawable(sdBtn);
            buttonRow.addView(rightButton, lpbt2);
            rightButton.setTag(Integer.valueOf(3));
            rightButton.setOnClickListener(this);

            previewGallery = new IndicatorGallery(context, LayoutParams.FILL_PARENT);
            previewGallery.setSpacing(10);
            previewGallery.setUnselectedAlpha(1.1f);
            previewGallery.setBackgroundColor(-805306368);
            previewGallery.setPadding(0, 10, 0, 20);
            if (dotNormal != null && dotSelected != null) {
                previewGallery.setDotBitmaps(dotNormal, dotSelected);
            }
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // An anchor of 0 leaves these parent-alignment rules unset, so the preview's placement
            // comes from its FILL_PARENT size covering this whole view.
            lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            addView(previewGallery, lp3);
            // Stays hidden until a thumbnail is chosen; once shown, it covers contentLayout
            // because it was added after it.
            previewGallery.setVisibility(GONE);
            previewGallery.setFadingEdgeLength(0);
            //hide the preview and sync the thumbnail gallery when an item is clicked
            previewGallery.setOnItemClickListener(new PreviewDismissListener(this));

            //open the preview at the clicked thumbnail
            thumbnailGallery.setOnItemClickListener(new PreviewOpenListener(this));
        } catch (Exception e) {
        }
    }

    /**
     * Values up to 1024 print as a whole K count rounded up, so 300 gives 300K and 1024 gives
     * 1024K. Larger values are divided by 1024 and cut, not rounded, to two decimals: 1536 gives
     * 1.5M, 2048 gives 2.0M, and 2000 gives 1.953125, which times 100 is 195.3, cut to 195,
     * printed as 1.95M.
     */
    private String formatSize(final float val) {
        float f = 0;
        float value = val;
        if (value > 1024) {
            float va = (value / 1024);
            value = va;
            f = (int) ((value * 100)) / 100.0F;
            return f + "M";
        } else {
            return (int) Math.ceil(value) + "K";
        }
    }

    /**
     * Fetched from the stored context on each call; used only to read the screen's display
     * metrics.
     */
    private WindowManager getWindowManager() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    }

    /**
     * True while the description is capped at five lines; only ExpandToggleListener flips it, and
     * it must stay in step with descriptionView's line cap and expandToggle's icon.
     */
    boolean collapsed = true;

    private ImageView mainImageView;
    private TextView titleView;
    private TextView firstInfoView;
    private TextView secondInfoView;
    private TextView thirdInfoView;
    private TextView sizeInfoView;
    /**
     * Package-private so ExpandToggleListener can change its line cap.
     */
    TextView descriptionView;
    /**
     * Receives clicks from the four tagged elements through onClick; while it is null, those
     * clicks are dropped.
     */
    private View.OnClickListener clickListener;

    private FixedGridView imageGrid;
    private LinearLayout contentLayout;
    private ThumbnailBar thumbnailStrip;
    private FrameLayout loadingLayout;
    private ImageView iconView;
    private TextView buttonLabel;
    /**
     * Package-private so ExpandToggleListener can swap its icon.
     */
    ImageView expandToggle;
    /**
     * Also read by ExpandToggleListener to load the toggle icons.
     */
    protected Context context;
    /**
     * Created in a field initializer, which runs before the constructor body, so it already exists
     * when the constructor attaches it.
     */
    private View.OnClickListener expandListener = new ExpandToggleListener(this);
    /**
     * Package-private so PreviewOpenListener and PreviewDismissListener can show, hide and select
     * items in these galleries.
     */
    IndicatorGallery previewGallery, thumbnailGallery;
    /**
     * Receives image grid item clicks through onItemClick; while it is null, they are dropped.
     */
    private AdapterView.OnItemClickListener itemClickListener = null;
    /**
     * Replaced by a new adapter on every setGridItems call.
     */
    private ItemAdapter imageAdapter;

    /**
     * Sets size info.
     * @param size Size
     */
    public void setSizeInfo(final int size) {
        // The int is widened to float for formatSize, so the rounding up there has no effect; 512
        // gives SIZE_LABEL followed by "： 512K".
        sizeInfoView.setText(Constants.SIZE_LABEL + "： " + formatSize(size));
    }

    /**
     * Sets main image.
     * @param bitmap Bitmap
     */
    public void setMainImage(final Bitmap bitmap) {
        // If toDrawable returns null, the current image is kept, which at first is the default app
        // icon.
        Drawable db = BitmapUtils.toDrawable(getContext(), bitmap);
        if (db != null) {
            mainImageView.setImageDrawable(db);
        }
    }

    /**
     * Add image.
     * @param bitmap Bitmap
     * @param position Position
     */
    public void addImage(final Bitmap bitmap, final int position) {
        // Sets the bitmap density to the screen dpi divided by 0.8, so it is drawn at 0.8 of its
        // pixel size: on a 240 dpi screen the density becomes 300, and a 100-pixel-wide bitmap
        // draws 80 pixels wide. The bitmap must not be null.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int srcDensity = (int) (dm.densityDpi / 0.8f);
        bitmap.setDensity(srcDensity);

        // The strip holds only positions 0 and 1, so later positions update only the preview
        // gallery.
        if (position < 2) {
            thumbnailStrip.setItemBitmap(bitmap, position);
        }

        previewGallery.replaceBitmap(bitmap, position);
    }

    /**
     * Sets click listener.
     * @param listener Listener
     */
    public void setClickListener(final android.view.View.OnClickListener listener) {
        // Replaces any earlier listener; passing null stops forwarding.
        clickListener = listener;
    }

    /**
     * Sets item click listener.
     * @param listener Listener
     */
    public void setItemClickListener(final AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Sets first info.
     * @param first First info
     */
    public void setFirstInfo(final String first) {
        firstInfoView.setText(Constants.FIRST_INFO_LABEL + "： " + first);
    }

    /**
     * Sets thumbnails.
     * @param bitmapList Bitmaps
     */
    public void setThumbnails(final List<Bitmap> bitmapList) {

        // Each bitmap gets the same screen dpi / 0.8 density as in addImage, so the list must not
        // hold null entries.
        for (Bitmap bitmap : bitmapList) {
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int srcDensity = (int) (dm.densityDpi / 0.8f);
            bitmap.setDensity(srcDensity);
        }

        // The preview gets all bitmaps but the strip gets only the first two: five bitmaps give a
        // five-item preview and a two-item strip whose positions match preview positions 0 and 1.
        previewGallery.setBitmaps(bitmapList);

        if (bitmapList.size() > 2) {
            thumbnailStrip.setBitmaps(bitmapList.subList(0, 2));
        } else {
            thumbnailStrip.setBitmaps(bitmapList);
        }
    }

    /**
     * Hides the preview gallery if it is showing.
     * @return true if the preview was hidden
     */
    public boolean hidePreview() {
        // Returns true only when the preview was visible and has now been hidden, so a caller can
        // tell whether this call changed anything; in that case contentLayout is also set visible.
        boolean hidden = false;
        if (previewGallery.getVisibility() == View.VISIBLE) {
            previewGallery.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);
            hidden = true;
        }
        return hidden;
    }

    /**
     * Shows the image grid and hides the loading indicator.
     */
    public void showGrid() {
        // Same visibility swap that setGridItems does, without changing the adapter.
        imageGrid.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Sets placeholder count.
     * @param count Count
     */
    public void setPlaceholderCount(final int count) {
        // Fills the strip and preview with count copies of one placeholder image. If the image
        // fails to load, or count is 0, setThumbnails gets an empty list. A negative count makes
        // the ArrayList constructor throw IllegalArgumentException.
        Bitmap placeholder = BitmapUtils.loadBitmap(getContext(), 10);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int srcDensity = dm.densityDpi;

        if (placeholder != null) {
            // This is the same screen dpi / 0.8 density that setThumbnails applies. Because the
            // list holds the same Bitmap object count times, setThumbnails sets that one object's
            // density again to the same value.
            placeholder.setDensity((int) (srcDensity / 0.8f));
        }

        List<Bitmap> bitmaps = new ArrayList<Bitmap>(count);

        for (int i = 0; i < count; ++i) {
            if (placeholder != null) {
                bitmaps.add(placeholder);
            }
        }

        setThumbnails(bitmaps);
    }

    /**
     * Sets title.
     * @param title Title
     */
    public void setTitle(final String title) {
        titleView.setText(title);
    }

    /**
     * Sets grid items.
     * @param bitmapList Items
     */
    public void setGridItems(final List bitmapList) {
        // A new adapter is built and set on each call; then the grid is shown and the spinner
        // hidden, as in showGrid.
        imageAdapter = new ItemAdapter(context, bitmapList);
        imageGrid.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        imageGrid.setFocusable(false);
        imageGrid.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Show loading.
     */
    public void showLoading() {
        imageGrid.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Thumbnails Selection Listener of thumbnail strip.
     * Preview an image when a thumbnail is selected.
     */
    @Override
    public void onThumbnailSelected(final int position) {
        // Strip positions 0 and 1 match the same preview positions because setThumbnails gives
        // both galleries the same start of the list; the preview covers contentLayout rather than
        // hiding it.
        previewGallery.setVisibility(View.VISIBLE);
        previewGallery.setSelection(position);
    }

    /**
     * Sets description.
     * @param descString Description
     */
    public void setDescription(final String descString) {
        descriptionView.setText(descString);
    }

    /**
     * Sets third info.
     * @param third Third info
     */
    public void setThirdInfo(final String third) {
        thirdInfoView.setText(Constants.THIRD_INFO_LABEL + "： " + third);
    }

    /**
     * Sets second info.
     * @param second Second info
     */
    public void setSecondInfo(final String second) {
        secondInfoView.setText(Constants.SECOND_INFO_LABEL + "： " + second);
    }

    /**
     * Sets subtitle.
     * @param titleString Title
     */
    public void setSubtitle(final String titleString) {
    }

    /**
     * Sets footer.
     * @param footerString Footer
     */
    public void setFooter(final String footerString) {
    }

    /**
     * Sets button text.
     * @param textString Text
     */
    public void setButtonText(final String textString) {
        // Replaces the initial ACTION_BUTTON_TEXT in the bottom action area.
        buttonLabel.setText(textString);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {
        // Each tagged element ends up here, and the same View is passed on so the listener can
        // read its tag (1 to 4).
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // Grid item clicks are forwarded unchanged, with the grid as parent.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

}
