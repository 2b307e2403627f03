/*
 * Overlay container that shows a PageCurlView inside nested frames, with a close button over the
 * top-right corner. The button starts hidden and appears when the countdown begun by
 * startCloseTimer ends. Clicking it hides the overlay through OverlayManager. The session record
 * is kept in a static field so reloadCurlView can build a fresh curl view from it. Touches go to a
 * static listener together with this overlay's position.
 */
package com.elvalia.clone.detail;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvalia.clone.core.OverlayManager;
import com.elvalia.clone.remote.SessionRecord;
import com.elvalia.clone.core.util.BitmapUtils;
import com.elvalia.clone.core.util.Utils;

public class OverlayView
  extends RelativeLayout
{
  public static OverlayView cachedOverlay = null;
  /**
   * Shared instance for getInstance; once set, later calls return it even when they pass a
   * different position.
   */
  public static OverlayView instance = null;
  /**
   * Static, so each call to getInstance or the constructor replaces the record that
   * startCloseTimer and reloadCurlView read.
   */
  private static SessionRecord config = null;
  public static OverlayTouchListener touchListener = null;
  ImageView closeButton;
  private FrameLayout.LayoutParams closeParams;
  private Context context;
  private PageCurlView curlView;
  private FrameLayout innerFrame;
  private int position;
  private OverlayManager overlayManager;
  private OverlayCountdown closeCountdown;
  private FrameLayout outerFrame;
  
  public OverlayView(Context context, SessionRecord record, int position)
  {
    super(context);
    this.context = context;
    Utils.dpToPx(this.context, 1);
    // The padding leaves room for the close button on the inner frame's top and right. At a
    // density of 160 dpi a fixed 23 pixels is used instead of 3 dp.
    int padding = Utils.dpToPx(this.context, 3);
    if (Utils.getDensityDpi(context) == 160) {
      padding = 23;
    }
    config = record;
    this.position = position;
    this.overlayManager = new OverlayManager(context);
    this.outerFrame = new FrameLayout(context);
    this.innerFrame = new FrameLayout(context);
    this.innerFrame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    this.closeButton = new ImageView(context);
    this.closeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // This places the button over the padding added on the
    // inner frame's top and right.
    this.closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
    try
    {
      this.closeButton.setBackgroundDrawable(BitmapUtils.getDrawable(this.context, 16));
    }
    catch (Exception e)
    {
      // the close button is still shown, just without its icon
    }
    this.curlView = new PageCurlView(context, record);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.innerFrame.addView(this.curlView, params);
    this.innerFrame.setPadding(0, padding, padding, 0);
    // The close button is added to the outer frame after the inner frame, so it draws above the
    // curl view.
    addView(this.outerFrame);
    this.outerFrame.addView(this.innerFrame);
    this.outerFrame.addView(this.closeButton, this.closeParams);
    this.closeButton.setVisibility(GONE);
    this.closeButton.setOnClickListener(new OverlayClickListener(this, context, position));
  }
  
  public static OverlayView getInstance(Context context, SessionRecord record, int position)
  {
    config = record;
    if (instance == null) {
      instance = new OverlayView(context, record, position);
    }
    return instance;
  }
  
  // Hides the close button and shows it again once the configured number of seconds has passed.
  public void startCloseTimer()
  {
    this.closeButton.setVisibility(GONE);
    // The countdown lasts config.countdownSeconds seconds, so 5 gives 5000 ms. An earlier countdown
    // still running is cancelled, so it cannot show the button early.
    if (this.closeCountdown != null) {
      this.closeCountdown.cancel();
    }
    this.closeCountdown = new OverlayCountdown(this, config.countdownSeconds * 1000, 1000L);
    this.closeCountdown.start();
  }
  
  /**
   * Mode 1 adds the new curl view with fixed right and top margins; any other mode removes the old
   * view and adds nothing back. Either way bringToFront keeps the close button above the frames.
   */
  public void reloadCurlView(int mode)
  {
    if (this.curlView != null)
    {
      this.innerFrame.removeView(this.curlView);
      this.curlView = new PageCurlView(this.context, config);
      switch (mode)
      {
      case 1:
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = Utils.dpToPx(this.context, 23);
        params.topMargin = Utils.dpToPx(this.context, 20);
        this.innerFrame.addView(this.curlView, params);
        break;
      default:
        break;
      }
      this.closeButton.bringToFront();
    }
  }
  
  public void setTouchListener(OverlayTouchListener listener)
  {
    touchListener = listener;
  }
  
  /**
   * With no listener set, the touch is still consumed here.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    if (touchListener != null) {
      return touchListener.onOverlayTouch(event, this.position);
    }
    return true;
  }
}
