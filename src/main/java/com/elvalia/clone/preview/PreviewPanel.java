/*
 * Builds, entirely in code, a detail screen for one item and lets a host fill it and react to it.
 * The constructor assembles a vertical content column and stacks a full-size gallery overlay above
 * it, hidden at start. The column holds a header with icon and title, and a scrolling body with
 * info labels, a collapsible description, a thumbnail bar, and a related-items grid behind a
 * loading spinner. Below them sits a bottom button bar. Hosts push data in through the setters and
 * register listeners; taps on the tagged controls and on grid items are only forwarded to those
 * listeners. Thumbnail taps, the top gallery and this package's listener classes open and close
 * the overlay through the package-visible gallery and description fields.
 */
package com.elvalia.clone.preview;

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

import com.elvalia.clone.download2.InstallAdapter;
import com.elvalia.clone.ui.common.Constants;
import com.elvalia.clone.ui.common.DrawableFactory;
import com.elvalia.clone.ui.common.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, grid item and thumbnail selection listener, so every event from the child
 * views passes through one place before reaching the host.
 */
public class PreviewPanel extends RelativeLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, ItemSelectListener {

	/**
	 * True while the description is limited to five lines. It starts true to match setMaxLines(5)
	 * and image 1 set in the constructor, and is flipped only by ExpandToggleListener, which also
	 * reaches descriptionView and expandButton through package access.
	 */
	boolean collapsed = true;

	protected Context context;

	private ThumbnailBar thumbnailBar;
	private TextView buttonLabel;
	
	private LinearLayout contentLayout;

	/**
	 * topGallery receives item taps that open bottomGallery, the full-size overlay. bottomGallery
	 * is filled by setPreviewImages and addPreviewBitmap and, when tapped, hides itself and moves
	 * topGallery to the same position.
	 */
	PageGallery topGallery;
	PageGallery bottomGallery;
	private ExpandedGridView gridView;
	private InstallAdapter adapter;
	ImageView expandButton;
	private ImageView iconImage;

	/**
	 * Holds the spinner in the same frame as gridView; showGrid, setListItems and hideGrid keep
	 * exactly one of the two visible.
	 */
	private FrameLayout loadingContainer;

	TextView descriptionView;

	/**
	 * Receives every tap on the four tagged controls built in the constructor; while it is null
	 * those taps are dropped.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor attaches it to the button and the description.
	 */
	private View.OnClickListener toggleListener = new ExpandToggleListener(this);

	/**
	 * Receives related-item taps from gridView; it stays null, and onItemClick does nothing, until
	 * setOnItemClickListener is called.
	 */
	private AdapterView.OnItemClickListener itemClickListener = null;
	private ImageView iconView;
	private TextView titleView;

	private TextView infoLabelOne;

	private TextView infoLabelTwo;

	private TextView infoLabelThree;

	private TextView sizeLabel;

	/**
	 * Builds the whole tree in one pass. An exception thrown at any step is caught at the end and
	 * stops building there, leaving every field not yet assigned at null.
	 */
	public PreviewPanel(Context context) {
		super(context);
		this.context = context;

		try {
			// contentLayout is the first child of this RelativeLayout; bottomGallery is added
			// last, so when visible it is drawn above it.
			contentLayout = new LinearLayout(context);
			contentLayout.setId(0);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setBackgroundColor(Color.WHITE);
			this.addView(contentLayout, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			Color.parseColor(Constants.SPACE_COLOR);

			LinearLayout.LayoutParams lp;

			LinearLayout header = new LinearLayout(context);
			header.setOrientation(LinearLayout.HORIZONTAL);
			header.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
					0xFF31C7CE,
					0xFF31C7CE,
					0xFF31C7CE
			}));
			contentLayout.addView(header, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);

			LinearLayout line4 = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			lp.gravity = Gravity.CENTER_VERTICAL;
			line4.setBackgroundColor(0xFFB9BCBD);
			contentLayout.addView(line4, lp);

			iconView = new ImageView(context);
			iconView.setImageResource(android.R.drawable.sym_def_app_icon);
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.setMargins(Utils.dpToPx(context, 5), Utils.dpToPx(context, 5), Utils.dpToPx(
					context, 3), Utils.dpToPx(context, 5));
			header.addView(iconView, lp);
			titleView = new TextView(context);
			titleView.setText("");
			titleView.setTextSize(18);
			titleView.setTextColor(Color.BLACK);
			titleView.setPadding(15, 5, 5, 5);
			header.addView(titleView);

			ScrollView scroller = new ScrollView(context);
			// Weight 1 lets the scroller take whatever height the header and button bar leave,
			// which keeps the button bar at the bottom edge of contentLayout.
			contentLayout.addView(scroller, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));

			LinearLayout expandedContent = new LinearLayout(context);
			expandedContent.setOrientation(LinearLayout.VERTICAL);
			expandedContent.setPadding(Utils.dpToPx(context, 8), Utils.dpToPx(context, 10), Utils.dpToPx(context, 8),
					Utils.dpToPx(context, 6));
			scroller.addView(expandedContent, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			LinearLayout infoPanel = new LinearLayout(context);
			expandedContent.addView(infoPanel, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			LinearLayout leftInfoPanel = new LinearLayout(context);
			leftInfoPanel.setOrientation(LinearLayout.VERTICAL);
			infoPanel.addView(leftInfoPanel, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			// row2 holds the first two info labels side by side and row3 holds the third label
			// with the size, so each pair shares the table's column widths.
			TableLayout table1 = new TableLayout(context);
			TableRow row1 = new TableRow(context);
			TableRow row2 = new TableRow(context);
			TableRow row3 = new TableRow(context);
			table1.addView(row1);
			table1.addView(row2);
			table1.addView(row3);

			leftInfoPanel.addView(table1);

			infoLabelOne = new TextView(context);
			// Each label starts as its caption plus a full-width colon. The matching setter later
			// rewrites the whole text as caption, colon, space and value, so the caption is kept.
			infoLabelOne.setText(Constants.INFO_ONE_LABEL + "：");
			infoLabelOne.setTextSize(15);
			infoLabelOne.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
			infoLabelOne.setTextColor(0xFF747778);
			infoLabelOne.setSingleLine();
			infoLabelOne.setEllipsize(TextUtils.TruncateAt.END);

			row2.addView(infoLabelOne);

			infoLabelTwo = new TextView(context);
			infoLabelTwo.setText(Constants.INFO_TWO_LABEL + "：");
			infoLabelTwo.setTextSize(15);
			infoLabelTwo.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
			infoLabelTwo.setTextColor(0xFF747778);
			infoLabelTwo.setSingleLine();
			infoLabelTwo.setEllipsize(TextUtils.TruncateAt.END);

			row2.addView(infoLabelTwo);

			infoLabelThree = new TextView(context);
			infoLabelThree.setText(Constants.INFO_THREE_LABEL + "：");
			infoLabelThree.setTextSize(15);
			infoLabelThree.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
			infoLabelThree.setTextColor(0xFF747778);
			infoLabelThree.setSingleLine();
			infoLabelThree.setEllipsize(TextUtils.TruncateAt.END);

			row3.addView(infoLabelThree);

			sizeLabel = new TextView(context);
			sizeLabel.setText(Constants.SIZE_LABEL + "：");
			sizeLabel.setTextSize(15);
			sizeLabel.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
			sizeLabel.setTextColor(0xFF747778);
			sizeLabel.setSingleLine();
			sizeLabel.setEllipsize(TextUtils.TruncateAt.END);

			row3.addView(sizeLabel);

			 LinearLayout descriptionPanel = new LinearLayout(context);
			 descriptionPanel.setOrientation(LinearLayout.VERTICAL);
			 expandedContent.addView(descriptionPanel,
			 new LinearLayout.LayoutParams(
			 LayoutParams.FILL_PARENT,
			 LayoutParams.WRAP_CONTENT));

			LinearLayout line = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.topMargin = lp.bottomMargin = Utils.dpToPx(context, 2);
			descriptionPanel.addView(line, lp);

			TextView blurbTV = new TextView(context);
			blurbTV.setText(Constants.DESCRIPTION_LABEL + " ");
			blurbTV.setTextColor(0xFF747778);
			blurbTV.setPadding(Utils.dpToPx(context, 10), 0, 0, 0);
			line.addView(blurbTV);

			LinearLayout line3 = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.leftMargin = lp.rightMargin = Utils.dpToPx(context, 8);
			line3.setBackgroundColor(0xFFB9BCBD);
			line.addView(line3, lp);

			descriptionView = new TextView(context);
			// Five lines is the collapsed limit, the same value ExpandToggleListener restores;
			// changing it here alone would make the first collapsed view differ from later ones.
			descriptionView.setMaxLines(5);
			descriptionView.setText("");
			descriptionView.setTextSize(16);
			descriptionView.setTextColor(Color.BLACK);
			descriptionView.setPadding(Utils.dpToPx(context, 10), 0, Utils.dpToPx(
					context, 5), Utils.dpToPx(context, 5));
			descriptionView.setLineSpacing(Utils.dpToPx(context, 5), 1);
			descriptionPanel.addView(descriptionView);

			expandButton = new ImageView(context);
			// Image 1 is also what ExpandToggleListener sets when collapsing, so the button image
			// and the collapsed flag start in step.
			expandButton.setImageDrawable(DrawableFactory.getDrawable(context, 1));
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.rightMargin = Utils.dpToPx(context, 10);
			lp.gravity = Gravity.RIGHT;
			descriptionPanel.addView(expandButton, lp);
			// The button and the description text share one listener, so tapping either flips the
			// same collapsed state.
			expandButton.setOnClickListener(toggleListener);
			descriptionView.setOnClickListener(toggleListener);

			LinearLayout galleryPanel = new LinearLayout(context);
			expandedContent.addView(galleryPanel,
					new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));

			topGallery = new PageGallery(context);
			topGallery.setBackgroundColor(Color.rgb(0xec, 0xec, 0xec));
			topGallery.setUnselectedAlpha(1.1f);
			topGallery.setPadding(0, 20, 0, 40);
			topGallery.setSpacing(10);
			topGallery.setFadingEdgeLength(0);

			// Both indicator bitmaps are loaded once and shared with bottomGallery below. Dots are
			// set on a gallery only when both loaded, so a missing bitmap leaves that gallery
			// without dots rather than with half a pair.
			Bitmap dotBitmap = DrawableFactory.getBitmap(context, 11);
			Bitmap selectedDotBitmap = DrawableFactory.getBitmap(context, 12);
			if (dotBitmap != null)
				dotBitmap.setDensity(240);
			if (selectedDotBitmap != null)
				selectedDotBitmap.setDensity(240);
			if (dotBitmap != null && selectedDotBitmap != null)
				topGallery.setDotBitmaps(dotBitmap, selectedDotBitmap);

			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.topMargin = Utils.dpToPx(context, 10);

			thumbnailBar = new ThumbnailBar(context);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.topMargin = Utils.dpToPx(context, 4);
			galleryPanel.addView(thumbnailBar, lp);
			// The bar reports selections to onItemSelected, which opens the overlay gallery at
			// that index.
			thumbnailBar.setItemSelectListener(this);

			LinearLayout line5 = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.topMargin = Utils.dpToPx(context, 10);
			line5.setBackgroundColor(0xFFB9BCBD);
			expandedContent.addView(line5, lp);

			LinearLayout moreNhelpPanel = new LinearLayout(context);
			moreNhelpPanel.setOrientation(LinearLayout.VERTICAL);
			expandedContent.addView(moreNhelpPanel,
					new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));

			FrameLayout line6 = new FrameLayout(context);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.topMargin = lp.bottomMargin = Utils.dpToPx(context, 2);
			moreNhelpPanel.addView(line6, lp);

			TextView moreAndHelp = new TextView(context);
			moreAndHelp.setText(Constants.MORE_LABEL + "：");
			moreAndHelp.setTextColor(Color.BLACK);
			moreAndHelp.setTextSize(16);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			line6.addView(moreAndHelp, flp);

			ImageView moreBtI = new ImageView(context);
			StateListDrawable d0 = new StateListDrawable();
			// A StateListDrawable uses the first state set that matches, and a pressed control is
			// also enabled. The pressed entry must therefore be added before the enabled one, or
			// the pressed image would never show.
			d0.addState(new int[] { android.R.attr.state_pressed },
					DrawableFactory.getDrawable(context, 7));
			d0.addState(new int[] { android.R.attr.state_enabled },
					DrawableFactory.getDrawable(context, 6));
			moreBtI.setBackgroundDrawable(d0);
			flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			flp.rightMargin = Utils.dpToPx(context, 8);
			line6.addView(moreBtI, flp);

			// Tags tell the forwarded controls apart for the host listener: 1 is the weighted
			// icon-and-label area, 2 is infoBt, 3 is shareBt and 4 is this button.
			moreBtI.setTag(4);
			moreBtI.setOnClickListener(this);

			
			LinearLayout line7 = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			lp.gravity = Gravity.CENTER_VERTICAL;
			line7.setBackgroundColor(0xFFB9BCBD);
			moreNhelpPanel.addView(line7, lp);

			FrameLayout line8 = new FrameLayout(context);
			moreNhelpPanel.addView(line8, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			// The grid starts hidden behind the loading spinner; setListItems or showGrid swaps
			// them.
			gridView = new ExpandedGridView(context);
			FrameLayout.LayoutParams itemsFlp = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
			itemsFlp.gravity = Gravity.CENTER_VERTICAL;
			gridView.setNumColumns(2);
			gridView.setVerticalSpacing(0);
			gridView.setHorizontalSpacing(0xFFFFFFFF);
			gridView.setOnItemClickListener(this);
			gridView.setVisibility(View.GONE);
			line8.addView(gridView, itemsFlp);

			loadingContainer = new FrameLayout(context);
			line8.addView(loadingContainer, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			ProgressBar pb = new ProgressBar(context);
			flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.CENTER;
			loadingContainer.addView(pb, flp);
			loadingContainer.setVisibility(View.VISIBLE);

			LinearLayout line9 = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			lp.gravity = Gravity.CENTER_VERTICAL;
			line9.setBackgroundColor(0xFFB9BCBD);
			// line9 goes into contentLayout rather than the scroller, so it stays in place as the
			// divider above the fixed button bar.
			contentLayout.addView(line9, lp);

			// ############## BUTTON PANEL #######################

			FrameLayout buttonColumn = new FrameLayout(context);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM;
			contentLayout.addView(buttonColumn, lp);

			LinearLayout buttonBack = new LinearLayout(context);
			buttonBack.setOrientation(LinearLayout.VERTICAL);

			LinearLayout buttonPanel = new LinearLayout(context);
			buttonBack.addView(buttonPanel);

			FrameLayout.LayoutParams flp0 = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			flp0.gravity = Gravity.CENTER;
			buttonColumn.addView(buttonBack, flp0);

			buttonColumn.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
					0xFFC0C0C0,
					0xFFC0C0C0,
					0xFFC0C0C0
			}));

			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins(Utils.dpToPx(context, 5), Utils.dpToPx(context, 5), Utils.dpToPx(
					context, 0), Utils.dpToPx(context, 5));

			Button infoBt = new Button(context);
			StateListDrawable d1 = new StateListDrawable();
			d1.addState(new int[] { android.R.attr.state_pressed },
					DrawableFactory.getDrawable(context, 15));
			d1.addState(new int[] { android.R.attr.state_enabled },
					DrawableFactory.getDrawable(context, 14));
			infoBt.setBackgroundDrawable(d1);
			buttonPanel.addView(infoBt, lp);

			infoBt.setTag(2);
			infoBt.setOnClickListener(this);

			LinearLayout btIconAndText = new LinearLayout(context);
			btIconAndText.setGravity(Gravity.CENTER);
			StateListDrawable s1 = new StateListDrawable();
			NinePatchDrawable n2 = DrawableFactory.getNinePatch(context, 3);
			NinePatchDrawable n3 = DrawableFactory.getNinePatch(context, 2);
			// Each nine-patch is added only if it loaded, so a missing image leaves that state
			// without a background instead of passing null.
			if (n2 != null)
				s1.addState(new int[] { android.R.attr.state_pressed }, n2);
			if (n3 != null)
				s1.addState(new int[] { android.R.attr.state_enabled }, n3);
			btIconAndText.setBackgroundDrawable(s1);
			btIconAndText.setTag(1);
			btIconAndText.setOnClickListener(this);
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.FILL_PARENT);
			lp.setMargins(Utils.dpToPx(context, 5), Utils.dpToPx(context, 5), Utils
					.dpToPx(context, 0), Utils.dpToPx(context, 5));
			// Weight 1 gives this area all the width left over by the buttons on either side of
			// it.
			lp.weight = 1;
			lp.gravity = Gravity.CENTER;
			buttonPanel.addView(btIconAndText, lp);
			iconImage = new ImageView(context);
			iconImage.setBackgroundDrawable(DrawableFactory.getDrawable(context, 4));
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.rightMargin = Utils.dpToPx(context, 5);
			btIconAndText.addView(iconImage, lp);

			buttonLabel = new TextView(context);
			buttonLabel.setText(Constants.ACTION_LABEL);
			buttonLabel.setTextColor(Color.WHITE);
			buttonLabel.setTextSize(20);
			btIconAndText.addView(buttonLabel, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(Utils.dpToPx(context, 5), Utils.dpToPx(context, 5), Utils.dpToPx(
					context, 5), Utils.dpToPx(context, 5));
			lp.gravity = Gravity.CENTER;

			Button shareBt = new Button(context);
			StateListDrawable d2 = new StateListDrawable();
			d2.addState(new int[] { android.R.attr.state_pressed },
					DrawableFactory.getDrawable(context, 9));
			d2.addState(new int[] { android.R.attr.state_enabled },
					DrawableFactory.getDrawable(context, 8));
			shareBt.setBackgroundDrawable(d2);
			buttonPanel.addView(shareBt, lp);
			shareBt.setTag(3);
			shareBt.setOnClickListener(this);
			
			bottomGallery = new PageGallery(context, -1);
			bottomGallery.setSpacing(10);
			bottomGallery.setUnselectedAlpha(1.1f);
			bottomGallery.setBackgroundColor(0xD0000000);
			bottomGallery.setPadding(0, 10, 0, 20);
			if (dotBitmap != null && selectedDotBitmap != null)
				bottomGallery.setDotBitmaps(dotBitmap, selectedDotBitmap);

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			// Added after contentLayout with full-size params, so when visible it covers the whole
			// panel. It starts GONE and is shown by onItemSelected or by a top gallery tap.
			this.addView(bottomGallery, rlp);
			bottomGallery.setVisibility(View.GONE);

			bottomGallery.setFadingEdgeLength(0);
			// Taps on the overlay close it and move topGallery to the tapped index; taps on
			// topGallery open the overlay at the tapped index.
			bottomGallery.setOnItemClickListener(new ThumbnailSelectListener(this));

			topGallery.setOnItemClickListener(new ShowGalleryItemListener(this));
		} catch (Exception e) {
		}

	}

	/**
	 * The suffixes treat size as kilobytes. Above 1024 it divides by 1024 and cuts to two
	 * decimals: 2500 gives 2.4414, then 244, then "2.44M". 1535 gives "1.49M" because digits are
	 * cut, not rounded, and 2048 gives "2.0M". Up to and including 1024 it rounds up to a whole
	 * number, so 512.3 gives "513K" and 1024 gives "1024K".
	 */
	private String formatSize(float size) {
		String sizeS;
		if (size > 1024) {

			sizeS = (int) ((size / 1024f) * 100) / 100f + "M";
		} else {
			sizeS = (int) Math.ceil(size) + "K";
		}
		return sizeS;
	}

	/**
	 * Used only to read the current display metrics for bitmap density.
	 */
	private WindowManager getWindowManager() {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * The int is widened to float for formatSize, so 3000 shows as "2.92M".
	 */
	public void setSizeText(int size) {
		sizeLabel.setText(Constants.SIZE_LABEL + "： " + formatSize(size));
	}

	/**
	 * Keeps the current icon, the system default at first, when toDrawable returns null.
	 */
	public void setIcon(Bitmap iconBitmap) {
		Drawable iconDrawable = DrawableFactory.toDrawable(getContext(),
				iconBitmap);
		if (iconDrawable != null) {
			iconView.setImageDrawable(iconDrawable);
		}

	}

	/**
	 * Sets the bitmap's density to the screen density divided by 0.8, so 240 becomes 300 and
	 * Android draws it at 240/300, or 80%, of its pixel size. This changes the caller's bitmap.
	 * Indices below 2 also go to the thumbnail bar, while every index goes to the overlay gallery.
	 */
	public void addPreviewBitmap(Bitmap bitmap, int ix) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int dpi = (int) (metrics.densityDpi / 0.8f);
		bitmap.setDensity(dpi);

		if (ix < 2) {
			thumbnailBar.setThumbnail(bitmap, ix);
		}
		bottomGallery.setItemBitmap(bitmap, ix);
	}

	public void setClickListener(View.OnClickListener onClickListener) {
		this.clickListener = onClickListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setInfoOne(String text) {
		infoLabelOne.setText(Constants.INFO_ONE_LABEL + "： " + text);

	}

	/**
	 * Applies the same 80% density scaling to every bitmap in place. It then hands the whole list
	 * to the overlay gallery and at most the first two bitmaps to the thumbnail bar. subList is a
	 * view backed by the caller's list, not a copy.
	 */
	public void setPreviewImages(List<Bitmap> mainAppPreviewListForGallery) {
		for (Bitmap bitmap : mainAppPreviewListForGallery) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int dpi = (int) (metrics.densityDpi / 0.8f);
			bitmap.setDensity(dpi);
		}
		bottomGallery.setItems(mainAppPreviewListForGallery);
		if (mainAppPreviewListForGallery.size() > 2) {
			thumbnailBar.setThumbnails(mainAppPreviewListForGallery.subList(0, 2));
		} else {
			thumbnailBar.setThumbnails(mainAppPreviewListForGallery);
		}
	}

	/**
	 * Returns true only when the overlay was showing and has now been closed with contentLayout
	 * made visible, so a caller can tell whether the call changed anything.
	 */
	public boolean hideGallery() {
		if (bottomGallery.getVisibility() == View.VISIBLE) {
			bottomGallery.setVisibility(GONE);
			contentLayout.setVisibility(View.VISIBLE);
			
			return true;
		}
		return false;
	}
	
	public void showGrid(){
		gridView.setVisibility(View.VISIBLE);
		loadingContainer.setVisibility(View.GONE);
	}

	/**
	 * Fills both galleries with counter references to one shared placeholder bitmap, scaled like
	 * real previews. If the bitmap fails to load the list stays empty, and a negative counter
	 * makes the ArrayList constructor throw IllegalArgumentException. setPreviewImages then sets
	 * the same density on that one bitmap again, which leaves it unchanged.
	 */
	public void showPlaceholders(int counter) {
		Bitmap placeHolder = DrawableFactory.getBitmap(getContext(), 10);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int dpi = metrics.densityDpi;
		if(placeHolder!=null)
		placeHolder.setDensity((int) (dpi / 0.8f));

		List<Bitmap> placeholders = new ArrayList<Bitmap>(counter);
		for (int i = 0; i < counter; i++) {
			if(placeHolder!=null)
				placeholders.add(placeHolder);
		}
		setPreviewImages(placeholders);
	}

	public void setTitle(String titleText) {
		titleView.setText(titleText);
	}

	/**
	 * Builds a new adapter on each call rather than updating the old one, then clears the grid's
	 * focusability, shows the grid and hides the spinner.
	 */
	public void setListItems(List relatedItems) {
		adapter = new InstallAdapter(context, relatedItems);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setFocusable(false);
		gridView.setVisibility(VISIBLE);
		loadingContainer.setVisibility(GONE);
		
	}

	/**
	 * Reverses showGrid, putting the spinner back in the grid's place.
	 */
	public void hideGrid() {
		gridView.setVisibility(GONE);
		loadingContainer.setVisibility(VISIBLE);
		
	}

	@Override
	public void onItemSelected(int position) {
			bottomGallery.setVisibility(VISIBLE);
			bottomGallery.setSelection(position);
	}

	public void setDescription(String des) {
		descriptionView.setText(des);
	}

	public void setInfoThree(String serverDateText) {
		infoLabelThree.setText(Constants.INFO_THREE_LABEL + "： " + serverDateText);

	}

	public void setInfoTwo(String updateDateText) {
		infoLabelTwo.setText(Constants.INFO_TWO_LABEL + "： " + updateDateText);

	}

	public void setStatusA(String pendingText) {
	}

	public void setStatusB(String statusText) {
	}

	public void setActionLabel(String actionLabelText) {
		buttonLabel.setText(actionLabelText);

	}

	/**
	 * Forwards taps from the tagged controls unchanged, so the host can read v.getTag() to tell
	 * them apart. The description toggle uses its own listener and never reaches here.
	 */
	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}

	}

	/**
	 * Forwards only gridView taps, since that is the only view given this listener; nothing
	 * happens until setOnItemClickListener is called.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (itemClickListener != null)
			itemClickListener.onItemClick(parent, view, position, id);
		
	}


}
