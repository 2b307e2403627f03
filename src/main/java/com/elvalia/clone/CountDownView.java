/*
 * Draws one line of white text centered on the view, rotated by an angle that animates toward a
 * target. setText stores the text, measures half its width and requests a redraw from any thread.
 * setDegree and setDegreeInstant choose a target angle. onDraw then advances mCurrentDegree from
 * the elapsed time and keeps invalidating until the target is reached. The start, target,
 * direction and end-time fields are shared by these methods and onDraw.
 */
package com.elvalia.clone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

public class CountDownView extends View {
    private static final String TAG = "RotateImageView";

    private int mCurrentDegree = 0;
    private int mStartDegree = 0;
    private int mTargetDegree = 0;
    private boolean mClockwise = false;
    private long mAnimationStartTime = 0;
    private long mAnimationEndTime = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    float halfSizeOfText = 90.0f;
    String drawText = "";

    Paint textPaint;
	private static final int ANIMATION_SPEED = 540; // degrees per second
	
    public CountDownView(Context context, int w, int h) {
        super(context);
        screenWidth = w;
        screenHeight = h; 
     
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setColor(0xffffffff);
		// Converts 34 dp to pixels, so a display with density 3 gives 102 pixels.
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getResources().getDisplayMetrics());         
		textPaint.setTextSize(pixel);
        
    }

    void setText(String t){
    	drawText = t;
    	setHalfSizeOfText(drawText);
    	// postInvalidate allows setText to be called off the UI thread.
    	postInvalidate();
    }

	void setHalfSizeOfText(String s) {
		float size = textPaint.measureText(s);
		// onDraw uses this to shift the text left so that its middle sits on the view's center.
		halfSizeOfText = size/2;
	}
    
    @Override
    public void onDraw(Canvas canvas) {
        if (mCurrentDegree != mTargetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < mAnimationEndTime) {
                // Elapsed time times 540 degrees per second. For example, starting at 10
                // counterclockwise for 200 ms gives 10 - 108 = -98, which wraps to 262.
                int deltaTime = (int)(time - mAnimationStartTime);
                int degree = mStartDegree + (mClockwise ? 1 : -1)
                        * ANIMATION_SPEED * deltaTime / 1000;
                degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
                mCurrentDegree = degree;
                invalidate();
            } else {
                // Once the end time has passed, the angle snaps to the exact target so that
                // rounding in the step above cannot leave it short.
                mCurrentDegree = mTargetDegree;
            }
        }

        int l = getPaddingLeft();
        int t = getPaddingTop();
        int r = getPaddingRight();
        int b = getPaddingBottom();
        int w = getWidth() - l - r;
        int h = getHeight() - t - b;

        int sc = canvas.getSaveCount();

        // Rotates about the content center, then shifts back by half the full size so that text
        // drawn at the view's center lands on that pivot.
        canvas.translate(w / 2 + l, h / 2 + t);
        canvas.rotate(-mCurrentDegree);
        canvas.translate(-getWidth() / 2, -getHeight() / 2); 
       
 		// The y coordinate is the text baseline, so the glyphs sit just above the vertical center.
 		canvas.drawText(drawText, getWidth()/2 - halfSizeOfText, getHeight()/2, textPaint);

        // Restores the canvas to its state before the translate and rotate calls.
        canvas.restoreToCount(sc);
    }

    /**
     * Sets the rotation of the text, animating it along the shorter direction.
     */
    public void setDegree(int degree) {
        // Normalizes into 0..359, so -90 becomes 270 and 450 becomes 90; an unchanged target
        // returns without restarting the animation.
        degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
        if (degree != mTargetDegree) {
            mTargetDegree = degree;
            mStartDegree = mCurrentDegree;
            mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();

            int diff = mTargetDegree - mCurrentDegree;
            diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 360)
            // Make it in range [-179, 180]. That's the shorted distance between the
            // two angles
            diff = diff > 180 ? diff - 360 : diff;

            // Example: current 350 and target 10 give -340, then 20, so the turn is clockwise for
            // 1000*20/540 = 37 ms in integer math. Current 10 and target 350 give 340, then -20,
            // so the turn is counterclockwise.
            mClockwise = diff >= 0;
            mAnimationEndTime = mAnimationStartTime
                    + 1000 * Math.abs(diff) / ANIMATION_SPEED;

            invalidate();
        }
    }
    
    public void setDegreeInstant(int degree) {
        degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
        if (degree != mTargetDegree) {
            mTargetDegree = degree;
            mStartDegree = mCurrentDegree;
            mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();

            int diff = mTargetDegree - mCurrentDegree;
            diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 360)
            // Make it in range [-179, 180]. That's the shorted distance between the
            // two angles
            diff = diff > 180 ? diff - 360 : diff;

            mClockwise = diff >= 0;
            // With the end equal to the start time, the next onDraw finds the deadline passed and
            // jumps straight to the target.
            mAnimationEndTime = mAnimationStartTime;

            invalidate();
        }
    }
    
}
