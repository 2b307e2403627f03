/*
 * Builds an item detail screen in code: a header with icon and title, a scrolling body of labelled
 * fields, a collapsible description, a two-slot thumbnail strip, and a two-column grid behind a
 * loading spinner. Below these sits a bar of three buttons, with a full-screen gallery stacked
 * over everything. Callers fill it through setters and feed preview bitmaps through
 * loadPlaceholders, setPreviewList or addBitmap, which scale the bitmaps and split them between
 * strip and overlay. Clicks on tagged buttons and grid items go to listeners the caller registers,
 * while helper listener classes toggle the description and overlay through package-private fields.
 */
package com.elvalia.clone.ui.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils.TruncateAt;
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

import com.elvalia.clone.install.AppListAdapter;
import com.elvalia.clone.install.util.AssetPaths;
import com.elvalia.clone.install.util.BitmapDrawableHelper;
import com.elvalia.clone.install.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailView extends RelativeLayout implements
		android.view.View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener,
		ThumbnailSelectListener
{
	/**
	 * This is the inline gallery; its item clicks open the overlay, and OverlayItemHider moves its
	 * selection to the item tapped in the overlay. It is package-private so those listeners can
	 * reach it.
	 */
	DotGallery	gallery;
	private TextView				nameLabel;
	private LinearLayout			root;
	private AppListAdapter			adapter;
	private TextView				typeLabel;
	/**
	 * Created during field initialisation, before the constructor body runs, so it already exists
	 * when the constructor attaches it; it holds this view to reach collapsed and the description
	 * widgets.
	 */
	private View.OnClickListener	toggleListener	= new DescriptionToggleListener(this);
	/**
	 * Receives the grid's item clicks through onItemClick; it stays null until
	 * setItemClickListener is called, and until then those clicks are dropped.
	 */
	private AdapterView.OnItemClickListener	itemClickListener	= null;
	protected Context					context;
	private ImageView					icon;
	/**
	 * Starts true to match the five-line cap set on descriptionView in the constructor;
	 * DescriptionToggleListener is the only code that flips it.
	 */
	boolean						collapsed		= true;
	private TextView				sizeLabel;
	/**
	 * Receives clicks from the four tagged buttons; while it is null those clicks have no effect.
	 */
	private OnClickListener				clickListener;
	private TextView				actionLabel;
	private TextView				pathLabel;
	/**
	 * The arrow image and the description text are package-private so DescriptionToggleListener
	 * can swap the image and change the line limit.
	 */
	ImageView					expandButton;
	private FullHeightGridView			gridView;
	TextView				descriptionView;
	/**
	 * Full-screen gallery added to this RelativeLayout as a sibling above root; it starts hidden
	 * and holds every preview, while the strip holds at most two.
	 */
	DotGallery					overlayGallery;
	/**
	 * Holds the spinner in the same frame as the grid; showGrid, hideGrid and setGridAdapter
	 * always set the two to opposite visibility, so exactly one shows at a time.
	 */
	private FrameLayout				loadingContainer;
	private TextView				titleView;
	private ImageView					actionIcon;
	
	// Formats a size given in kilobytes, switching to megabytes above 1024
	private String formatSize(float size)
	{
		// Above 1024 the value is divided by 1024 and truncated, not rounded, to two decimals. For
		// example, 2000 gives 1.953125, then 195 after the int cast, then "1.95M", and 1025 gives
		// "1.0M". Exactly 1024 stays in the kilobyte branch.
		if (size > 1024)
		{
			float d = ((int) (size / 1024 * 100) / 100f);
			
			return d+"M";
		}
		
		// Fractions round up, so 10.2 would give "11K"; a size of zero gives "0K".
		int kb = (int) Math.ceil(size);
		return kb + "K";
	}
	
	/**
	 * Each method that reads display metrics calls this; it relies on the context stored by the
	 * constructor.
	 */
	private WindowManager getWindowManager()
	{
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	public void setSizeText(int size)
	{
		// The int is widened to float for formatSize, so 1536 is shown as the size title, a
		// full-width colon, a space and "1.5M".
		sizeLabel.setText(AssetPaths.SIZE_TITLE+"： "+ formatSize(size));
	}
	
	public void setIconBitmap(Bitmap bitmap)
	{
		// If the helper returns null, the icon keeps its current image, which is the platform
		// default app icon until a bitmap is accepted.
		Drawable d = BitmapDrawableHelper.toDrawable(getContext(), bitmap);
		if (d != null)
			icon.setImageDrawable(d);
	}
	
	public ItemDetailView(Context context)
	{
		super(context);
		
		this.context = context;
		// All widgets are built inside this one try block; if any step throws, construction stops
		// there, and every field assigned after that step stays null for the setters that use it.
		try
		{
			// root fills this RelativeLayout and holds the whole normal screen; the overlay
			// gallery is added at the end as a sibling drawn over it.
			root = new LinearLayout(context);
			root.setId(0);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(0xffffffff);
			addView(root, new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT));
			
			Color.parseColor(AssetPaths.THEME_COLOR);
			
			LinearLayout header = new LinearLayout(context);
			header.setOrientation(LinearLayout.HORIZONTAL);
			// All three gradient stops are the same colour, so the header is drawn as a flat fill.
			header.setBackgroundDrawable(new GradientDrawable(Orientation.TOP_BOTTOM, new int[]
					{
				0xff31c7ce, 0xff31c7ce, 0xff31c7ce
					}));
			root.addView(header, android.widget.LinearLayout.LayoutParams.FILL_PARENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			// A one-pixel-high bar with a grey background is the divider under the header; the
			// same pattern is used for every divider further down.
			LinearLayout hd = new LinearLayout(context);
			LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			layout_params.gravity = Gravity.CENTER_VERTICAL;
			hd.setBackgroundColor(0xffb9bcbd);
			root.addView(hd, layout_params);
			icon = new ImageView(context);
			icon.setImageResource(android.R.drawable.sym_def_app_icon);
			layout_params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			layout_params.gravity = Gravity.CENTER_VERTICAL;
			layout_params.setMargins(DimensionUtil.dpToPx(context, 5), DimensionUtil.dpToPx(context, 5),
					DimensionUtil.dpToPx(context, 3), DimensionUtil.dpToPx(context, 5));
			header.addView(icon, layout_params);
			titleView = new TextView(context);
			titleView.setText("");
			titleView.setTextSize(18);
			titleView.setTextColor(0xff000000);
			titleView.setPadding(15, 5, 5, 5);
			header.addView(titleView);
			// Weight 1 gives the scroll view all the height left between the header and the bottom
			// button bar, which keeps the bar at the bottom however long the content is.
			ScrollView sv = new ScrollView(context);
			root.addView(sv, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, 1.0f));
			LinearLayout inner_root = new LinearLayout(context);
			inner_root.setOrientation(LinearLayout.VERTICAL);
			inner_root.setPadding(DimensionUtil.dpToPx(context, 8), DimensionUtil.dpToPx(context, 10),
					DimensionUtil.dpToPx(context, 8), DimensionUtil.dpToPx(context, 6));
			sv.addView(inner_root, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout info = new LinearLayout(context);
			inner_root.addView(info, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			LinearLayout r1Cont = new LinearLayout(context);
			r1Cont.setOrientation(LinearLayout.VERTICAL);
			info.addView(r1Cont, new LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.FILL_PARENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
			// row2 pairs name with type and row3 pairs path with size, so the table aligns the two
			// label columns across both rows.
			TableLayout t = new TableLayout(context);
			TableRow row1 = new TableRow(context);
			TableRow row2 = new TableRow(context);
			TableRow row3 = new TableRow(context);
			t.addView(row1);
			t.addView(row2);
			t.addView(row3);
			r1Cont.addView(t);
			// Each label starts as its title plus a full-width colon, and its setter later
			// replaces the whole text; single-line mode with an end ellipsis cuts long values off.
			nameLabel = new TextView(context);
			nameLabel.setText(AssetPaths.NAME_TITLE+"：");
			nameLabel.setTextSize(15);
			nameLabel.setPadding(DimensionUtil.dpToPx(context, 10), 0, 0, 0);
			nameLabel.setTextColor(0xff747778);
			nameLabel.setSingleLine();
			nameLabel.setEllipsize(TruncateAt.END);
			row2.addView(nameLabel);
			typeLabel = new TextView(context);
			typeLabel.setText(AssetPaths.TYPE_TITLE+"：");
			typeLabel.setTextSize(15);
			typeLabel.setPadding(DimensionUtil.dpToPx(context, 10), 0, 0, 0);
			typeLabel.setTextColor(0xff747778);
			typeLabel.setSingleLine();
			typeLabel.setEllipsize(TruncateAt.END);
			row2.addView(typeLabel);
			pathLabel = new TextView(context);
			pathLabel.setText(AssetPaths.PATH_TITLE+"：");
			pathLabel.setTextSize(15);
			pathLabel.setPadding(DimensionUtil.dpToPx(context, 10), 0, 0, 0);
			pathLabel.setTextColor(0xff747778);
			pathLabel.setSingleLine();
			pathLabel.setEllipsize(TruncateAt.END);
			row3.addView(pathLabel);
			sizeLabel = new TextView(context);
			sizeLabel.setText(AssetPaths.SIZE_TITLE+"：");
			sizeLabel.setTextSize(15);
			sizeLabel.setPadding(DimensionUtil.dpToPx(context, 10), 0, 0, 0);
			sizeLabel.setTextColor(0xff747778);
			sizeLabel.setSingleLine();
			sizeLabel.setEllipsize(TruncateAt.END);
			row3.addView(sizeLabel);
			LinearLayout desc = new LinearLayout(context);
			desc.setOrientation(LinearLayout.VERTICAL);
			inner_root.addView(desc, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			LinearLayout r2Cont = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = lp.bottomMargin = DimensionUtil.dpToPx(context, 2);
			desc.addView(r2Cont, lp);
			// The section heading and a divider share one horizontal row; the divider's fill width
			// takes the space left after the heading and is centred vertically against it.
			TextView texView = new TextView(context);
			texView.setText(AssetPaths.DESCRIPTION_TITLE+" ");
			texView.setTextColor(0xff747778);
			texView.setPadding(DimensionUtil.dpToPx(context, 10), 0, 0, 0);
			r2Cont.addView(texView);
			LinearLayout r2ContHd = new LinearLayout(context);
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			dividerParams.gravity = Gravity.CENTER_VERTICAL;
			dividerParams.leftMargin = dividerParams.rightMargin = DimensionUtil.dpToPx(context, 8);
			r2ContHd.setBackgroundColor(0xffb9bcbd);
			r2Cont.addView(r2ContHd, dividerParams);
			descriptionView = new TextView(context);
			// The cap starts at five lines to match collapsed being true; if one changed without
			// the other, the first tap would do the opposite of what the arrow shows.
			descriptionView.setMaxLines(5);
			descriptionView.setText("");
			descriptionView.setTextSize(16);
			descriptionView.setTextColor(0xff000000);
			descriptionView.setPadding(DimensionUtil.dpToPx(context, 10), 0,
					DimensionUtil.dpToPx(context, 5), DimensionUtil.dpToPx(context, 5));
			descriptionView.setLineSpacing(DimensionUtil.dpToPx(context, 5), 1);
			desc.addView(descriptionView);
			expandButton = new ImageView(context);
			expandButton.setImageDrawable(BitmapDrawableHelper.loadDrawable(context, 1));
			LinearLayout.LayoutParams expandParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			expandParams.rightMargin = DimensionUtil.dpToPx(context, 10);
			expandParams.gravity = Gravity.RIGHT;
			desc.addView(expandButton, expandParams);
			// The arrow and the text share one listener, so both toggle through the same collapsed
			// flag.
			expandButton.setOnClickListener(toggleListener);
			descriptionView.setOnClickListener(toggleListener);
			LinearLayout contSpace = new LinearLayout(context);
			inner_root.addView(contSpace, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			gallery = new DotGallery(context);
			gallery.setBackgroundColor(Color.rgb(0xec, 0xec, 0xec));
			gallery.setUnselectedAlpha(1.1f);
			gallery.setPadding(0, 20, 0, 40);
			gallery.setSpacing(10);
			gallery.setFadingEdgeLength(0);
			// Both dot bitmaps are marked 240 dpi so they scale against the screen density. They
			// are passed to this gallery, and later to overlayGallery, only when both loaded, and
			// the same two Bitmap objects serve both galleries.
			Bitmap bitmap1 = BitmapDrawableHelper.loadBitmap(context, 11);
			Bitmap bitmap2 = BitmapDrawableHelper.loadBitmap(context, 12);
			if (bitmap1 != null)
				bitmap1.setDensity(240);
			if (bitmap2 != null)
				bitmap2.setDensity(240);
			if ((bitmap1 != null) && (bitmap2 != null))
			{
				gallery.setDotBitmaps(bitmap1, bitmap2);
			}
			LinearLayout.LayoutParams lp1 = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.FILL_PARENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.topMargin = DimensionUtil.dpToPx(context, 10);
			bitmapStrip = new ThumbnailList(this.context);
			
			LinearLayout.LayoutParams stripParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			stripParams.topMargin = DimensionUtil.dpToPx(this.context, 4);
			contSpace.addView(bitmapStrip, stripParams);
			// The strip reports taps through onItemSelected, which opens the overlay at the tapped
			// position.
			bitmapStrip.setSelectListener(this);
			LinearLayout contHd = new LinearLayout(context);
			LinearLayout.LayoutParams listDividerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			listDividerParams.gravity = Gravity.CENTER_VERTICAL;
			listDividerParams.topMargin = DimensionUtil.dpToPx(context, 10);
			contHd.setBackgroundColor(0xffb9bcbd);
			inner_root.addView(contHd, listDividerParams);
			LinearLayout itemCont = new LinearLayout(context);
			itemCont.setOrientation(LinearLayout.VERTICAL);
			inner_root.addView(itemCont, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			FrameLayout itemContTitle = new FrameLayout(context);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.topMargin = lp2.bottomMargin = DimensionUtil.dpToPx(context, 2);
			itemCont.addView(itemContTitle, lp2);
			TextView itemLabel = new TextView(context);
			itemLabel.setText(AssetPaths.ITEM_LIST_TITLE+"：");
			itemLabel.setTextColor(0xff000000);
			itemLabel.setTextSize(16);
			FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			itemContTitle.addView(itemLabel, lp3);
			ImageView itemLabelBtn = new ImageView(context);
			StateListDrawable itemButtonStates = new StateListDrawable();
			// Pressed is added before enabled because StateListDrawable uses the first state set
			// that matches, and a pressed button is also enabled; in reverse order the pressed
			// image would never show. Every button below keeps this order.
			itemButtonStates.addState(new int[]
					{
				android.R.attr.state_pressed
					}, BitmapDrawableHelper.loadDrawable(context, 7));
			itemButtonStates.addState(new int[]
					{
						android.R.attr.state_enabled
					}, BitmapDrawableHelper.loadDrawable(context, 6));
			itemLabelBtn.setBackgroundDrawable(itemButtonStates);
			FrameLayout.LayoutParams itemBtnParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			itemBtnParams.gravity = Gravity.RIGHT| Gravity.CENTER_VERTICAL;
			itemBtnParams.rightMargin = DimensionUtil.dpToPx(context, 8);
			// Tags 1 to 4 mark the three bottom-bar buttons and this list button, and onClick
			// passes the clicked view on unchanged, so the registered listener can tell them apart
			// by tag.
			itemLabelBtn.setTag(Integer.valueOf(4));
			itemLabelBtn.setOnClickListener(this);
			itemContTitle.addView(itemLabelBtn, itemBtnParams);
			LinearLayout splitter1 = new LinearLayout(context);
			LinearLayout.LayoutParams preview_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 1);
			preview_params.gravity = Gravity.CENTER_VERTICAL;
			splitter1.setBackgroundColor(0xffb9bcbd);
			itemCont.addView(splitter1, preview_params);
			FrameLayout itemContBody = new FrameLayout(context);
			itemCont.addView(itemContBody,
					new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
			// Two columns with -1 horizontal spacing overlap neighbouring cells by one pixel. The
			// grid starts hidden behind the spinner until showGrid or setGridAdapter swaps them.
			gridView = new FullHeightGridView(context);
			FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1);
			gridParams.gravity = Gravity.CENTER_VERTICAL;
			gridView.setNumColumns(2);
			gridView.setVerticalSpacing(0);
			gridView.setHorizontalSpacing(-1);
			gridView.setOnItemClickListener(this);
			gridView.setVisibility(View.GONE);
			itemContBody.addView(gridView, gridParams);
			loadingContainer = new FrameLayout(context);
			itemContBody.addView(loadingContainer,
					new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
			ProgressBar progress = new ProgressBar(context);
			FrameLayout.LayoutParams prog_lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			prog_lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			loadingContainer.addView(progress, prog_lp);
			loadingContainer.setVisibility(View.VISIBLE);
			// This divider and the button bar are added to root after the scroll view, so they sit
			// below it and outside the scrolling area.
			LinearLayout splitter = new LinearLayout(context);
			LinearLayout.LayoutParams splitter_params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			splitter_params.gravity = Gravity.CENTER_VERTICAL;
			splitter.setBackgroundColor(0xffb9bcbd);
			root.addView(splitter, splitter_params);
			FrameLayout buttonbar = new FrameLayout(context);
			LinearLayout.LayoutParams buttonbarParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			buttonbarParams.gravity = Gravity.BOTTOM;
			root.addView(buttonbar, buttonbarParams);
			LinearLayout cont = new LinearLayout(context);
			cont.setOrientation(LinearLayout.VERTICAL);
			LinearLayout hrow = new LinearLayout(context);
			cont.addView(hrow);
			FrameLayout.LayoutParams contParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			contParams.gravity = Gravity.CENTER;
			buttonbar.addView(cont, contParams);
			buttonbar.setBackgroundDrawable(new GradientDrawable(Orientation.BOTTOM_TOP, new int[]
					{
				0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0
					}));
			LinearLayout.LayoutParams bt1Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			bt1Params.gravity = Gravity.CENTER;
			bt1Params.setMargins(DimensionUtil.dpToPx(this.context, 5),
					DimensionUtil.dpToPx(this.context, 5), DimensionUtil.dpToPx(this.context, 0),
					DimensionUtil.dpToPx(this.context, 5));
			Button bt1 = new Button(context);
			StateListDrawable btStates = new StateListDrawable();
			btStates.addState(new int[]
					{
				android.R.attr.state_pressed
					}, BitmapDrawableHelper.loadDrawable(context, 15));
			btStates.addState(new int[]
					{
						android.R.attr.state_enabled
					}, BitmapDrawableHelper.loadDrawable(context, 14));
			bt1.setBackgroundDrawable(btStates);
			hrow.addView(bt1, bt1Params);
			bt1.setTag(Integer.valueOf(2));
			bt1.setOnClickListener(this);
			// The middle action is a LinearLayout holding an icon next to its label, and its
			// weight of 1 makes it take the width left between the two side buttons.
			LinearLayout bt2 = new LinearLayout(context);
			bt2.setGravity(Gravity.CENTER);
			StateListDrawable actionStates = new StateListDrawable();
			NinePatchDrawable actionPressed = BitmapDrawableHelper.loadNinePatch(context, 3);
			NinePatchDrawable actionNormal = BitmapDrawableHelper.loadNinePatch(context, 2);
			// Each nine-patch state is added only if its image loaded, so a missing image drops
			// that state rather than registering a null drawable.
			if (actionPressed != null)
			{
				actionStates.addState(new int[]
						{
					android.R.attr.state_pressed
						}, actionPressed);
			}
			if (actionNormal != null)
				actionStates.addState(new int[]
						{
							android.R.attr.state_enabled
						}, actionNormal);
			bt2.setBackgroundDrawable(actionStates);
			bt2.setTag(Integer.valueOf(1));
			bt2.setOnClickListener(this);
			LinearLayout.LayoutParams bt2Params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.FILL_PARENT);
			bt2Params.setMargins(DimensionUtil.dpToPx(this.context, 5),
					DimensionUtil.dpToPx(this.context, 5), DimensionUtil.dpToPx(this.context, 0),
					DimensionUtil.dpToPx(this.context, 5));
			bt2Params.weight = 1.0f;
			bt2Params.gravity = Gravity.CENTER;
			hrow.addView(bt2, bt2Params);
			actionIcon = new ImageView(context);
			actionIcon.setBackgroundDrawable(BitmapDrawableHelper.loadDrawable(context, 4));
			LinearLayout.LayoutParams actionIconParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			actionIconParams.rightMargin = DimensionUtil.dpToPx(this.context, 5);
			bt2.addView(actionIcon, actionIconParams);
			actionLabel = new TextView(context);
			actionLabel.setText(AssetPaths.ACTION_TEXT);
			actionLabel.setTextColor(0xffffffff);
			actionLabel.setTextSize(20);
			bt2.addView(actionLabel, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams bt3Params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			bt3Params.setMargins(DimensionUtil.dpToPx(this.context, 5),
					DimensionUtil.dpToPx(this.context, 5), DimensionUtil.dpToPx(this.context, 5),
					DimensionUtil.dpToPx(this.context, 5));
			bt3Params.gravity = Gravity.CENTER;
			Button bt3 = new Button(context);
			StateListDrawable rightButtonStates = new StateListDrawable();
			rightButtonStates.addState(new int[]
					{
				android.R.attr.state_pressed
					}, BitmapDrawableHelper.loadDrawable(context, 9));
			rightButtonStates.addState(new int[]
					{
						android.R.attr.state_enabled
					}, BitmapDrawableHelper.loadDrawable(context, 8));
			bt3.setBackgroundDrawable(rightButtonStates);
			bt3.setTag(Integer.valueOf(3));
			hrow.addView(bt3, bt3Params);
			bt3.setOnClickListener(this);
			// Added straight to this RelativeLayout after root, so when visible it covers the
			// whole view with a mostly opaque black background.
			overlayGallery = new DotGallery(context, -1);
			overlayGallery.setSpacing(10);
			overlayGallery.setUnselectedAlpha(1.1f);
			overlayGallery.setBackgroundColor(0xd0000000);
			overlayGallery.setPadding(0, 10, 0, 20);
			if ((bitmap1 != null) && (bitmap2 != null))
			{
				overlayGallery.setDotBitmaps(bitmap1, bitmap2);
			}
			android.widget.RelativeLayout.LayoutParams gallery_params = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
					android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
			gallery_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			gallery_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			addView(overlayGallery, gallery_params);
			overlayGallery.setVisibility(View.GONE);
			overlayGallery.setFadingEdgeLength(0);
			// Tapping an overlay item closes the overlay and syncs the inline gallery to that
			// item, and tapping an inline gallery item opens the overlay at the same position.
			overlayGallery.setOnItemClickListener(new OverlayItemHider(this));
			gallery.setOnItemClickListener(new OverlayItemOpener(this));
		}
		catch (Exception e)
		{
		}
	}
	
	public void addBitmap(Bitmap bitmap, int position)
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// This marks the bitmap as denser than the screen, so it draws at 0.8 of its pixel size.
		// On a 320 dpi screen the density is 400, and a 500 px wide image draws 400 px wide.
		int density =(int) (displaymetrics.densityDpi/0.8f);
		// A null bitmap throws here, before either the strip or the overlay is touched.
		bitmap.setDensity(density);
		// Only positions 0 and 1 also update the strip, matching the two-entry limit in
		// setPreviewList; the overlay receives every position.
		if (position < 2)
			bitmapStrip.setChildBackground(bitmap, position);
		overlayGallery.setItemBitmap(bitmap, position);
	}
	
	private ThumbnailList	bitmapStrip;
	
	public void onClick(View view)
	{
		// The clicked view, with its tag, is passed through unchanged; with no listener set,
		// nothing happens.
		if (clickListener != null)
			clickListener.onClick(view);
	}
	
	public void onItemClick(AdapterView adapterview, View v, int index, long id)
	{
		// Only the grid registers this method, so these are always grid item clicks, passed on
		// with their original arguments.
		if (itemClickListener != null)
			itemClickListener.onItemClick(adapterview, v, index, id);
	}
	
	public void setClickListener(View.OnClickListener listener)
	{
		clickListener = listener;
	}
	
	public void setItemClickListener(android.widget.AdapterView.OnItemClickListener listener)
	{
		itemClickListener = listener;
	}
	
	public void setName(String s)
	{
		// Each setter replaces the whole label with title, full-width colon, space and value; a
		// null argument is appended as the text "null" by string concatenation.
		nameLabel.setText(AssetPaths.NAME_TITLE+"： " + s);
	}
	
	public void setPreviewList(List list)
	{
		int density = 0;
		// Every element must be a Bitmap, or the cast throws. Each gets densityDpi/0.8 as its
		// density, so on a 240 dpi screen it is tagged 300 and draws at 0.8 of its pixel size.
		for (Object o : list)
		{
			Bitmap bitmap = (Bitmap)o;
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			density = (int) (displaymetrics.densityDpi/0.8f);
			bitmap.setDensity(density);
		}
		// The overlay keeps the full list, while the strip gets a subList view of the first two
		// entries. A list of five therefore gives five overlay pages and two thumbnails, and a
		// list of two or fewer is passed whole.
		overlayGallery.setItems(list);
		if (list.size() > 2)
			list = list.subList(0, 2);
		bitmapStrip.populate(list);
	}
	
	/**
	 * Returns true only when it actually hid the overlay, so a caller can tell whether anything
	 * was dismissed; root is made visible in the same step.
	 */
	public boolean hideOverlay()
	{
		if (overlayGallery.getVisibility() == View.VISIBLE)
		{
			overlayGallery.setVisibility(View.GONE);
			root.setVisibility(View.VISIBLE);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void showGrid()
	{
		gridView.setVisibility(View.VISIBLE);
		loadingContainer.setVisibility(View.GONE);
	}
	
	public void loadPlaceholders(int count)
	{
		// One placeholder Bitmap object is added count times, so all slots share it. If it fails
		// to load, the list stays empty and both galleries get no items. Its density is set here
		// and then set again, to the same value, in setPreviewList.
		Bitmap placeholder = BitmapDrawableHelper.loadBitmap(getContext(), 10);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int density = displaymetrics.densityDpi;
		if (placeholder != null)
			placeholder.setDensity((int) (density/0.8f));
		// count must not be negative, because an ArrayList with negative initial capacity throws;
		// zero gives an empty preview list.
		List list = new ArrayList(count);
		for (int i = 0; i < count; i++)
			if (placeholder != null)
				list.add(placeholder);
		setPreviewList(list);
	}
	
	public void setTitle(String text)
	{
		titleView.setText(text);
	}
	
	public void setGridAdapter(List values)
	{
		// A new adapter is created on each call; the grid is then made non-focusable and shown in
		// place of the spinner, as showGrid does.
		adapter = new AppListAdapter(context, values);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setFocusable(false);
		gridView.setVisibility(View.VISIBLE);
		loadingContainer.setVisibility(View.GONE);
	}
	
	public void hideGrid()
	{
		// Restores the starting state of spinner shown and grid hidden; any adapter set earlier
		// stays attached to the grid.
		gridView.setVisibility(View.GONE);
		loadingContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Strip position is also the overlay index, because the strip holds the first two entries of
	 * the same list.
	 */
	@Override
	public void onItemSelected(int position)
	{
		overlayGallery.setVisibility(View.VISIBLE);
		overlayGallery.setSelection(position);
	}
	
	public void setDescription(String s)
	{
		// New text keeps the current line cap, so a long description set while collapsed stays cut
		// at five lines until it is toggled.
		descriptionView.setText(s);
	}
	
	public void setPathText(String path)
	{
		pathLabel.setText(AssetPaths.PATH_TITLE+"： " + path);
	}
	
	public void setTypeText(String type)
	{
		typeLabel.setText(AssetPaths.TYPE_TITLE+"： " + type);
	}
	
	public void onAuthorSet(String s)
	{
	}
	
	public void onDateSet(String s)
	{
	}
	
	public void setHeaderText(String s)
	{
		// Sets the label of the wide bottom action button; the header title is set by setTitle
		// instead.
		actionLabel.setText(s);
	}
}
