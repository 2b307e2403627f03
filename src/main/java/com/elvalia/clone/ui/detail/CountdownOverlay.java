/*
 * Builds a floating overlay that holds a PageCurlView, with a close button pinned to its top right
 * that stays hidden until a countdown finishes. getInstance keeps one shared instance, while the
 * static settings are replaced on every call and read by startCountdown and switchPage.
 * startCountdown hides the button and runs an OverlayCountdownTimer whose onFinish shows it again.
 * Clicking the button asks FloatingWindowManager to dismiss the view at this overlay's position.
 * Touches go to the static TouchInterceptor when one is set.
 */
package com.elvalia.clone.ui.detail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvalia.clone.install.FloatingWindowManager;
import com.elvalia.clone.net.EventRecord;
import com.elvalia.clone.ui.util.BitmapDrawableHelper;
import com.elvalia.clone.ui.util.DimensionUtil;

public class CountdownOverlay extends RelativeLayout {

    /**
     * Static, so the settings most recently given to the constructor or getInstance are the ones
     * every instance uses for the countdown and for rebuilding pages.
     */
    private static EventRecord settings = null;
    public static CountdownOverlay lastInstance = null;
    public static CountdownOverlay instance = null;
    private Context context;
    private PageCurlView pageView;
    private OverlayCountdownTimer countdown;
    private FloatingWindowManager manager;
    private FrameLayout container;
    private FrameLayout content;
    ImageView closeButton;
    private FrameLayout.LayoutParams closeParams;
    private int position;
    public static TouchInterceptor touchInterceptor = null;

    public CountdownOverlay(Context c, EventRecord settings, final int position) {
        super(c);
        this.context = c;
        int pad = DimensionUtil.dpToPx(this.context, 1);
        // Padding on the top and right that leaves room for the close button over the page: 3 dp
        // normally, but a fixed 23 px on medium-density screens.
        int finalPad = DimensionUtil.dpToPx(this.context, 3);
        if (DimensionUtil.getDensityDpi(context) == DisplayMetrics.DENSITY_MEDIUM) {
            finalPad = 23;
        }
        CountdownOverlay.settings = settings;
        this.position = position;
        this.manager = new FloatingWindowManager(c);
        container = new FrameLayout(c);
        content = new FrameLayout(c);
        content.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        closeButton = new ImageView(c);
        closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        try
        {
            // If the close image fails to load, the failure is ignored and the button has no
            // background.
            closeButton.setBackgroundDrawable(BitmapDrawableHelper.loadDrawable(context, 16));
        }
        catch(Exception ex) {}
        pageView = new PageCurlView(c, settings);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        content.addView(pageView, params);
        content.setPadding(0, finalPad, finalPad, 0);
        this.addView(container);
        container.addView(content);
        container.addView(closeButton, closeParams);
        // Stays hidden until the countdown finishes; startCountdown hides it again.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new OverlayClickListener(this, context, position));
    }

    public static CountdownOverlay getInstance(Context c, EventRecord settings, int position) {
        CountdownOverlay.settings = settings;

        // Later calls return the first instance, so their context and position are not applied;
        // only the static settings change.
        if (instance == null) {
            instance = new CountdownOverlay(c, CountdownOverlay.settings, position);
        }

        return instance;
    }

    // The close button appears only after the configured number of seconds.
    public void startCountdown() {
        closeButton.setVisibility(View.GONE);
        // A countdownSeconds of 5, for example, gives a 5000 ms timer ticking each second. An
        // earlier timer still running is cancelled, so it cannot show the button early.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = new OverlayCountdownTimer(this, settings.countdownSeconds * 1000, 1000);
        countdown.start();
    }

    /**
     * Drops the page view and builds a new one from the current settings. Only id 1 adds the new
     * page back, with a 23 dp right margin and a 20 dp top margin; any other id leaves the content
     * empty.
     */
    public void switchPage(int id) {
        if (pageView != null) {
            content.removeView(pageView);
            pageView = new PageCurlView(this.context, settings);
            switch(id) {
                case 1:
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = DimensionUtil.dpToPx(context, 23);
                    params.topMargin = DimensionUtil.dpToPx(context, 20);
                    content.addView(pageView, params);
                    break;
            }
            // Keeps the close button last in its container, so it draws over the content.
            closeButton.bringToFront();
        }
    }

    /**
     * Stored statically, so the interceptor applies to every overlay, not just this one.
     */
    public void setTouchInterceptor(TouchInterceptor l) {
        CountdownOverlay.touchInterceptor = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no interceptor every touch is consumed; otherwise the interceptor decides, given
        // this overlay's position.
        return touchInterceptor != null ? touchInterceptor.onTouch(event, position) : true;
    }

}
