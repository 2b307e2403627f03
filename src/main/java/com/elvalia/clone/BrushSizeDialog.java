/*
 * Shows a dialog with a seek bar and a preview circle for picking a brush size. onCreate inflates
 * the layout and wires the seek bar so that each progress change copies the value into currentSize
 * and redraws the preview. It then inserts the preview view into the layout. The preview's
 * diameter follows the selected size and is drawn scaled by mScale inside a square of MAX_SIZE
 * times mScale pixels. getSize and getSeekBarValue read those views, so they work only after
 * onCreate has run.
 */
package com.elvalia.clone;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class BrushSizeDialog extends Dialog {

	/**
	 * @return The selected brush size.
	 */
	public float getSize() { return mySizePickerView.getSize(); }

	public interface OnBrushSizeChangeListener {
		void onBrushSizeChange(float size);
	}

	public interface mClickListener
	{
		void onClick();
	}

	/**
	 * Upper bound of the seek bar and side length of the preview area before scaling; the second
	 * and third constructors replace it.
	 */
	int MAX_SIZE = 40;
	final float MIN_SIZE = 12.0f;

	public float getSeekBarValue() { return seekBar.getProgress(); }

	Context mContext;
	float currentSize = 20;
	private float mInitialSize = 20;
	/**
	 * Multiplies both the preview area and the drawn circle radius; only the third constructor
	 * sets it, and the others keep 1.
	 */
	float mScale = 1.0f;
	private SizePickerView mySizePickerView;
	private SeekBar seekBar;



	/**
	 * Keeps MAX_SIZE at 40 and mScale at 1; only the context and initial size are stored.
	 */
	public BrushSizeDialog(Context context, float initialSize,
			int minZoom, float[] values, int screenWidth, int screenHeight) {
		super(context);
		mContext = context;
		mInitialSize = initialSize;
	}

	public BrushSizeDialog(Context context, View.OnClickListener clickListener, float initialSize, int maxSize) {
		super(context);
		mContext = context;
		mInitialSize = initialSize;
		MAX_SIZE = maxSize;
	}

	public BrushSizeDialog(Context context, float initialSize, int maxsize, float scale) {
		// Uses a translucent dialog theme from the app's resources.
		super(context, R.style.Theme_Dialog_Translucent);
		mContext = context;
		mInitialSize = initialSize;
		MAX_SIZE = maxsize;
		mScale = scale;
	}

	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		// Releases the dialog's own reference to the context once it leaves the window.
		mContext = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
	    LinearLayout mLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.brush_size_dialog_layout, null);
        setContentView(mLayout);
			  
		SeekBar.OnSeekBarChangeListener mListener = new SeekBar.OnSeekBarChangeListener() {
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		    	// Reads progress back from the seek bar, so currentSize is always a whole number
		    	// from 0 to MAX_SIZE.
		    	currentSize = getSeekBarValue();
		    	
				mySizePickerView.updateSize(currentSize);
				mySizePickerView.invalidate();
		    }

		    public void onStartTrackingTouch(SeekBar seekBar) {

		    }

		    public void onStopTrackingTouch(SeekBar seekBar) {
        	   
		    }
		};
				
		seekBar = (SeekBar)findViewById(R.id.brush_size_seekbar);
		// Set before setProgress below, so an initial size above MAX_SIZE is clamped to it.
		seekBar.setMax(MAX_SIZE);
		seekBar.setOnSeekBarChangeListener(mListener);
			
    	// Must exist before setProgress is called, because the progress callback dereferences
    	// mySizePickerView.
    	mySizePickerView = new SizePickerView(getContext(), currentSize);        

        // Truncates the initial size, for example 20.7 becomes 20, and the resulting change
        // callback sizes the preview.
        seekBar.setProgress((int)mInitialSize);
        
        // Set proper layout parameters and add the view 
        int buttonsIndex = mLayout.getChildCount();
        // Inserts the preview before the last child of the layout, or at index 0 when the layout
        // is empty.
        if (buttonsIndex > 0)
        	buttonsIndex--;

        // At the maximum size the circle fills this square: size 40 with scale 1.5 gives a 60 by
        // 60 view and a radius of 20 times 1.5, which is 30.
        ViewGroup.LayoutParams pickerLayoutParams = new ViewGroup.LayoutParams(
        		(int)(MAX_SIZE * mScale),
        		(int)(MAX_SIZE * mScale));
        	        
        mLayout.addView(mySizePickerView, buttonsIndex, pickerLayoutParams);
        setContentView(mLayout);
        
    }

	public class SizePickerView extends View {

		private float mSize = 20;
	
		private Paint mPaint;

		private BrushSizeDialog mCallback;
		
		float radius = 10;

		SizePickerView(Context context, float size) {
			super(context);			
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xffffb90f);

		}

		public void updateSize(float size){
			mSize = size;
	    	// Floors small sizes so that a progress of 0 or 1 still draws a visible dot.
	    	if (mSize < 2)
	    		mSize = 2;
		}
		/**
		 * @return The selected brush size.
		 */
		public float getSize() {
			return mSize;
		}

		public BrushSizeDialog getCallback() {
			return mCallback;
		}

	    @Override
	    protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			radius = mSize / 2;
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius * mScale,mPaint);
			
	    }


		
		public void setCallback(BrushSizeDialog c) {
			mCallback = c;
		}
	}

}
