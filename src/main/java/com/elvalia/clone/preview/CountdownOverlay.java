/*
 * Builds an overlay: a frame holding a page-curl animation in a padded slot, with a skip image
 * pinned top-right that stays hidden until an OverlayCountdown finishes. getInstance hands out one
 * shared overlay, and startCountdown hides the skip image and restarts its timer. replaceCurl
 * swaps in a fresh PageCurlView, and touches go to a static TouchInterceptor along with the
 * overlay's position. A click on the skip image reaches FloatingWindowController.handleClick
 * through OverlayClickListener.
 */
package com.elvalia.clone.preview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvalia.clone.download2.FloatingWindowController;
import com.elvalia.clone.network2.SessionConfig;
import com.elvalia.clone.download2.util.DrawableFactory;
import com.elvalia.clone.download2.util.Utils;

public class CountdownOverlay extends RelativeLayout {

    public static CountdownOverlay lastInstance = null;
    public static CountdownOverlay instance = null;
    /**
     * Static and overwritten by every constructor and getInstance call, so startCountdown and
     * replaceCurl on the shared instance read the most recently passed config.
     */
    private static SessionConfig config = null;
    /**
     * Static, so setTouchInterceptor on any overlay replaces the interceptor for all of them.
     */
    public static TouchInterceptor touchInterceptor = null;
    ImageView skipButton;
    private Context context;
    private int position;
    private FloatingWindowController manager;
    private FrameLayout container, slotContainer;
    private FrameLayout.LayoutParams skipParams;
    private PageCurlView curlView;
    private OverlayCountdown countdown;

    public CountdownOverlay(Context context, SessionConfig config, int position) {
        super(context);
        this.context = context;

        int borderSize = Utils.dpToPx(context, 1);
        int gap = Utils.dpToPx(context, 3);

        // At 160 dpi one dp equals one pixel, so the 3 dp gap would be 3 px; this density gets a
        // fixed 23 px instead.
        if(Utils.getDensityDpi(context)==160){
            gap = 23;
        }

        CountdownOverlay.config = config;
        this.position = position;
        manager = new FloatingWindowController(context);
        container = new FrameLayout(context);

        slotContainer = new FrameLayout(context);

        slotContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        skipButton = new ImageView(context);
        skipParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        skipParams.gravity = Gravity.RIGHT | Gravity.TOP;
        // If the drawable cannot be created, the exception is swallowed and the skip image simply
        // has no background.
        try {
            skipButton.setBackgroundDrawable(
                    DrawableFactory.createDrawableFromResource(context, 16));
        } catch (Exception e) {
        }

        curlView = new PageCurlView(context, config);

        FrameLayout.LayoutParams curlParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        slotContainer.addView(curlView, curlParams);

        // Right and top padding keep the curl clear of the top-right corner, where the skip image
        // sits.
        slotContainer.setPadding(0, gap, gap, 0);

        addView(container);
        container.addView(slotContainer);
        container.addView(skipButton, skipParams);
        // OverlayCountdown.onFinish is what makes the skip image visible.
        skipButton.setVisibility(View.GONE);

        skipButton.setOnClickListener(new OverlayClickListener(this, context, position));
    }

    /**
     * Only the first call builds an overlay. Later calls return that same overlay and ignore their
     * context and position, although they still replace the shared config.
     */
    public static CountdownOverlay getInstance(Context context, SessionConfig config, int position) {
        CountdownOverlay.config = config;

        if (instance == null) {
            instance = new CountdownOverlay(context, config, position);
        }

        return instance;
    }

    public void startCountdown() {
        skipButton.setVisibility(View.GONE);
        // A config.countdownSeconds of 5 gives a 5000 ms timer ticking every 1000 ms.
        // An earlier countdown still running is cancelled, so it cannot show the button early.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = new OverlayCountdown(this, config.countdownSeconds * 1000, 1000);
        countdown.start();
    }

    /**
     * The old curl view is removed in every case, which stops its animation thread through
     * onDetachedFromWindow. Only position 1 adds the new view back, with a 23 dp right margin and
     * a 20 dp top margin; any other position leaves the slot without a curl view.
     */
    public void replaceCurl(int position) {

        if (curlView != null) {

            slotContainer.removeView(curlView);
            curlView = new PageCurlView(context, config);

            switch (position) {
                case 1: {
                    FrameLayout.LayoutParams curlParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    curlParams.rightMargin = Utils.dpToPx(context, 23);
                    curlParams.topMargin = Utils.dpToPx(context, 20);

                    slotContainer.addView(curlView, curlParams);
                }
                break;
            }

            // Re-adding the curl view puts it last in the slot, so the skip image is raised to
            // stay drawn above it.
            skipButton.bringToFront();
        }
    }

    public void setTouchInterceptor(TouchInterceptor interceptor) {
        touchInterceptor = interceptor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With no interceptor set, every touch is consumed by returning true.
        if (this.touchInterceptor != null)
            return touchInterceptor.onTouchAtPosition(event, position);

        return true;
    }

}
