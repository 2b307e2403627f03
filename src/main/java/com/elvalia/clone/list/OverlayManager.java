/*
 * Owns the floating overlay: a 40x80 dp FadingIcon at the left or right edge, added as a
 * non-focusable phone-type window. The constructor starts background data loading and builds the
 * window. show attaches it, hide makes it gone, and a long press replaces it with a centred 200 dp
 * ButtonPanel menu. The window manager, context, layout and page list are static, so later
 * instances overwrite what earlier ones set. DragTouchListener writes the gesture fields.
 */
package com.elvalia.clone.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.elvalia.clone.service2.PositionSaver;
import com.elvalia.clone.service2.util.AppUtils;
import com.elvalia.clone.service2.util.Constants;
import com.elvalia.clone.service2.util.DisplayUtils;

import java.util.List;

public class OverlayManager {

	static WindowManager windowManager;
	static Context appContext;
	public static List pageList;

	public static boolean enabled = false;

	static AbsoluteLayout overlayLayout;
	WindowManager.LayoutParams layoutParams;
	private FadingIcon iconView;

	private AbsoluteLayout.LayoutParams iconLayoutParams;

	ButtonPanel menuView;

	/**
	 * This margin, in dp, is kept clear at the top and bottom of the screen while dragging.
	 */
	int edgeMargin = 65;
	boolean hideWhenStopped = true;
	boolean dragEnabled = false;

	private MenuClickListener clickHandler = null;

	/**
	 * A press must last this many milliseconds, with little movement, before the menu opens.
	 */
	int longPressDelay = 1000;
	long pressTime = 0;
	float downRawX;
	float downRawY;
	float moveDistance = 0;
	float downY = 0;
	float rawY, rawX;
	int side;


	public OverlayManager(Context context, List pages, int side){
		appContext = context.getApplicationContext();
		pageList = pages;
		this.side = side;
		initInBackground(context);
		setupOverlay(context, side);

	}
	public static void removeOverlay(){

		try{
			if(windowManager != null && overlayLayout != null){
				windowManager.removeView(overlayLayout);

				// After removal, the saved key and value are persisted through PositionSaver. Any
				// exception, including one from a view that is not attached, is swallowed.
				PositionSaver.getInstance(appContext).save(AppUtils.getSavedKey(appContext),	AppUtils.getSavedValue(appContext));

			}
		}catch(Exception e){}
	}

	private void initInBackground(Context context){
		Thread thread = new Thread(new InitTask(this, context));

		thread.start();
	}

	private static boolean shown = false;

	final void setupOverlay(Context context, int side){
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		clickHandler = new MenuClickListener(this);
		layoutParams = new WindowManager.LayoutParams();

		layoutParams.type =WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		// The window is neither focusable nor touch-modal, so key input and touches outside the
		// icon go to the windows beneath.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		DisplayMetrics dm = DisplayUtils.getDisplayMetrics(context);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		
		int[] positions = AppUtils.getIconPosition(context);

		SharedPreferences sp = context.getSharedPreferences(
				Constants.PREFS_NAME, Context.MODE_PRIVATE);

		int iconHeight = DisplayUtils.dpToPx(context, 80);

		// When no position is stored yet, the value from getIconPosition becomes the first saved
		// position.
		int savedY = sp.getInt(Constants.POSITION_KEY, -666);
		
		// no position stored yet
		if(savedY == -666)
			AppUtils.savePosition(context, 0, positions[1]);
	
		layoutParams.x = positions[0];
		// The stored Y is absolute, but the window's y is an offset from the vertical centre. For
		// example, Y 400 on a 1920 px screen gives 400 - 960 = -560.
		layoutParams.y = positions[1] - (height/2);

		// Side 1 docks the icon on the left edge and 2 on the right; any other value leaves
		// gravity unset.
		if(side == 1){
			layoutParams.gravity = Gravity.LEFT;
		}else if(side == 2){
			layoutParams.gravity = Gravity.RIGHT;
		}

		layoutParams.width = DisplayUtils.dpToPx(context, 40.0F);
		layoutParams.height = DisplayUtils.dpToPx(context, 80.0F);


		iconView = new FadingIcon(context, side);

		iconView.setOnTouchListener(new DragTouchListener(this));

		iconView.setOnClickListener(this.clickHandler);
		iconView.setTag(9);
		overlayLayout = new AbsoluteLayout(context);

		// The icon fills the layout's width at 80 dp high, placed at the top-left corner.
		iconLayoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, iconHeight, 0, 0);

		overlayLayout.addView(iconView, iconLayoutParams);
	}

	public void show(){
		if(iconView!=null){
			overlayLayout.setVisibility(View.VISIBLE);
			// The window is added only when it is not already attached, so repeated calls just
			// make it visible again.
			if(overlayLayout.getParent() == null)
				windowManager.addView(overlayLayout, layoutParams);
		}
		shown = true;
	}

	public void hide(){

		// MenuClickListener clears hideWhenStopped when the icon click opens the activity, and
		// after that hide leaves the icon visible.
		if(hideWhenStopped){
			if(iconView!=null)
				this.overlayLayout.setVisibility(View.GONE);
		}
		shown = false;
	}


	public void showMenu(){
		// The icon window comes off first, and its layoutParams are reused and overwritten for the
		// menu. Continue later calls setupOverlay, which builds fresh parameters for the icon.
		windowManager.removeView(this.overlayLayout);

		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = DisplayUtils.dpToPx(appContext, 200.0F);
		layoutParams.height = DisplayUtils.dpToPx(appContext, 200.0F);
		layoutParams.gravity = Gravity.CENTER;
		menuView = new ButtonPanel(appContext);
		menuView.setClickListener(this.clickHandler);

		windowManager.addView(menuView, layoutParams);
	}
}
