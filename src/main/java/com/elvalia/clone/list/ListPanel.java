/*
 * Builds a side panel pinned to the left edge (side 1) or right edge (side 2). It holds a hidden
 * item list, a divider line and a spin button, with a full-size loading image added as a second
 * child. setItems attaches a new AppListAdapter and shows the list. A spin click starts a
 * repeating rotation, and SpinAnimationListener keeps restarting it while rotating stays true.
 */
package com.elvalia.clone.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvalia.clone.service2.util.BackgroundImages;
import com.elvalia.clone.service2.util.DisplayUtils;

import java.util.List;

public class ListPanel extends LinearLayout{

	private ItemListView listView;
	/**
	 * This field is static, so the adapter from the latest setItems call on any panel can be
	 * reached from elsewhere.
	 */
	public static AppListAdapter adapter;

	private List items;
	private Context context;
	private RotateAnimation rotateAnimation;
	boolean rotating = true;

	/**
	 * This listener restarts the spin each time a cycle ends, for as long as rotating is true.
	 */
	private Animation.AnimationListener animationListener = new SpinAnimationListener(this);

	private ImageView spinButton;

	public AdapterView.OnItemClickListener itemClickListener = null;

	private ImageView dividerView;

	public ListPanel(Context context, int side, Handler spinHandler){
		super(context);
		this.context = context;
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);

		LinearLayout outerLayout = new LinearLayout(context);
		LayoutParams outerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		if(side == 1){

			Bitmap listPanelBackgroundImage = BackgroundImages.getImage(context, 3);
			if(listPanelBackgroundImage!=null)
				outerLayout.setBackgroundDrawable(new BitmapDrawable(listPanelBackgroundImage));
			
			int width = DisplayUtils.getDisplayMetrics(context).widthPixels;
			int panelWidth = DisplayUtils.dpToPx(context, 100.0F);

			// The margin on the far side is the screen width minus 100 dp, which leaves the panel
			// 100 dp wide. For example, 1080 px at 3x density gives a margin of 1080 - 300 = 780
			// px.
			outerLayoutParams.rightMargin = width - panelWidth;
			outerLayoutParams.gravity = Gravity.LEFT;

		}else if(side == 2){
			Bitmap listPanelBackgroundImage = BackgroundImages.getImage(context, 6);
			if(listPanelBackgroundImage!=null)
				outerLayout.setBackgroundDrawable(new BitmapDrawable(listPanelBackgroundImage));
			
			int width = DisplayUtils.getDisplayMetrics(context).widthPixels;
			int panelWidth = DisplayUtils.dpToPx(context, 100.0F);
			outerLayoutParams.leftMargin = width - panelWidth;
			outerLayoutParams.gravity = Gravity.RIGHT;
		}

		this.addView(outerLayout, outerLayoutParams);

		LinearLayout layout = new LinearLayout(context);

		layout.setOrientation(VERTICAL);

		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		contentParams.topMargin = DisplayUtils.dpToPx(context, 15.0F);

		// The content keeps a 10 dp gap on its inner side, the side facing the screen centre.
		if(side == 1)
			contentParams.rightMargin = DisplayUtils.dpToPx(context, 10.0F);
		else if(side == 2)
			contentParams.leftMargin = DisplayUtils.dpToPx(context, 10.0F);
			
		outerLayout.addView(layout, contentParams);

		
		listView = new ItemListView(context);
		// The list stays hidden until setItems supplies its data.
		listView.setVisibility(GONE);
		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(Color.TRANSPARENT);
		DisplayMetrics dm = DisplayUtils.getDisplayMetrics(context);
		DisplayUtils.pxToDp(context,dm.widthPixels);
		// The list is as tall as the screen height in dp minus 100 dp, which leaves room for the
		// divider and the 50 dp spin button. For example, a 640 dp screen gives a 540 dp list.
		int height = DisplayUtils.pxToDp(context,dm.heightPixels);
		
		LayoutParams listParams = new LayoutParams(DisplayUtils.dpToPx(context, 80.0F),DisplayUtils.dpToPx(context, height-100));
		listParams.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(listView,listParams);
		
		this.dividerView = new ImageView(context);
		dividerView.setBackgroundColor(Color.GREEN);
		layout.addView(dividerView, new LayoutParams(DisplayUtils.dpToPx(context, 90.0F), DisplayUtils.dpToPx(context, 1.0F)));

		LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtils.dpToPx(context, 50.0F));
		imageParams.gravity = Gravity.CENTER_HORIZONTAL;
		this.spinButton = new ImageView(context);
		try{
			this.spinButton.setImageBitmap(BackgroundImages.getImage(context, 7));
		}catch(Exception e){
			e.printStackTrace();
		}
		spinButton.setOnClickListener(new SpinClickListener(this,context, spinHandler));
		layout.addView(spinButton, imageParams);
		ImageView loading = new ImageView(context);
		loading.setBackgroundDrawable(new BitmapDrawable(BackgroundImages.getImage(context, 2)));
		this.addView(loading, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}

	public void startRotation(){
		rotating = true;
		// The pivot is the button's centre in pixels, so it depends on the button having been laid
		// out. Turning 720 degrees in 1000 ms makes two full turns per cycle.
		this.rotateAnimation = new RotateAnimation(0, 720f, spinButton.getWidth()/2, spinButton.getHeight()/2);
		this.rotateAnimation.setDuration(1000);
		this.rotateAnimation.setAnimationListener(this.animationListener);
		this.spinButton.startAnimation(rotateAnimation);
	}

	public void setItems(Context context, List items){
		this.items = items;
		// A new adapter is made on each call. Its constructor starts icon loading when the
		// ImageLoader queue is empty.
		this.adapter = new AppListAdapter(context, items);
		listView.setAdapter(adapter);

		if(itemClickListener!=null){
			listView.setOnItemClickListener(itemClickListener);
		}
		
		// This call is made unconditionally, so a null itemClickListener clears any listener set
		// before.
		listView.setOnItemClickListener(itemClickListener);
		adapter.notifyDataSetChanged();
		listView.setVisibility(VISIBLE);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener){
		itemClickListener = listener;
	}

	/**
	 * Clearing this flag lets the current cycle finish, because the flag is only checked when an
	 * animation ends.
	 */
	public void setRotating(boolean isRotating){
		this.rotating = isRotating;
	}
}
