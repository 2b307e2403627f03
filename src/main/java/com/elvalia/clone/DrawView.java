/*
 * Draws a half-transparent photo stretched to fill a fixed-size view, with an optional grid of two
 * vertical and two horizontal lines dividing it into thirds. The size comes from the constructor,
 * and onMeasure reports it regardless of the parent's constraints. setOverlayBitmap builds the
 * photo and its matrix, resetDrawView releases it, and onDraw draws whatever is currently set.
 */
package com.elvalia.clone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;

import java.io.IOException;

public class DrawView extends View
{
	/**
	 * 129 out of 255, so the overlay is drawn at about half opacity.
	 */
	private static int alpha = 127 + 2;
	Paint overlayPaint =  new Paint(); 

	//	grid variables --------------
	int intervalX, intervalY;
	Bitmap gridBitmap;
	Paint gridPaint = new Paint();
	Bitmap overlayBitmap ;

	// matrix variables
	Matrix bitmapMatrix = new Matrix();  	
	Matrix gridMatrix = new Matrix();
	
	boolean showGrid = true;	
	int width, height;
	
	Context mContext;
    
    public DrawView(Context context, int w, int h)
    {
        super(context);
        width = w;
        height = h;
        
        overlayPaint.setAlpha(alpha);
        setWillNotDraw(false);
        
        mContext = context;
       
        setGrid();
    }

   
    void setGrid(){
    	
    	// intervalX spaces the vertical lines by width and intervalY the horizontal ones by
    	// height, e.g. 1080x1920 gives x = 360, 720 and y = 640, 1280.
    	intervalY = height/3;
		intervalX = width/3;
		
		
		gridPaint = new Paint();		
		gridPaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.grid_stroke_width));
		gridPaint.setColor(Color.GRAY);
		gridPaint.setAntiAlias(true);

    }

    protected  void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    public void setOverlayBitmap(String path, int rotate, boolean isFrontFacing, int imageSize) {
    	    	
    	bitmapMatrix.reset();
    	
    	BitmapFactory.Options option = new BitmapFactory.Options();    	
    	option.inSampleSize = Utility.getInsampleSizeSimpe(imageSize);
    	
    	int exifrotate = 0;    	
		try{
			ExifInterface exif = new ExifInterface(path);
			exifrotate = Utility.getExifRotation(exif);			
		} catch(IOException e){
			e.printStackTrace();
		}
		
		// When the requested rotation differs from the EXIF one, the bitmap is decoded with 360 -
		// rotate degrees, so 90 becomes 270; a failed EXIF read counts as 0.
		if( exifrotate == rotate ){
			overlayBitmap = BitmapFactory.decodeFile(path, option);
		}
		else{			
			Log.e("else" ,"else");
			int rot = 360 - rotate;
			overlayBitmap = Utility.decodeBitmapWithRotation(path, option, rot);
		}
		// A failed decode leaves the matrix reset, and onDraw skips the null bitmap.
		if (overlayBitmap == null) {
			return;
		}
		
    	if( isFrontFacing ){
    		// mirror horizontally for the front camera
    		bitmapMatrix.preScale(-1.0f, 1.0f);
			// The flip maps x into -width..0, so shifting by the bitmap width brings it back into
			// 0..width.
			bitmapMatrix.postTranslate(overlayBitmap.getWidth(), 0);
    	}
    	
		// The view must be laid out first; before that getWidth and getHeight return 0 and the
		// bitmap would be scaled to nothing.
		int screenHeight = getHeight();
		int screenWidth = getWidth();

		float preW = (float)screenWidth / overlayBitmap.getWidth();
		float preH = (float)screenHeight / overlayBitmap.getHeight();
		
		// Stretches each axis on its own to fill the view, so 1000x750 drawn into 1080x1920 gives
		// scales of 1.08 and 2.56.
		bitmapMatrix.postScale(preW, preH);			

    }

    public void resetDrawView(){  	

		Bitmap temp = overlayBitmap;
		// Clears the field before recycling, so a draw in between never sees a recycled bitmap.
		overlayBitmap = null;
		
		if (temp != null) {
			temp.recycle();
		}

		invalidate();
    }
    
	@Override
    protected void onDraw(Canvas canvas)
    {	   
    	canvas.drawColor(0);    	
    	
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {        	
            canvas.drawBitmap(overlayBitmap, bitmapMatrix, overlayPaint);
        }

        if (showGrid == true) {        
        	int x = 0, y = 0;
    	    // The two passes draw the lines at one third and two thirds of each side.
    	    for(int i=0; i<2; i++){
    	    	x += intervalX;
    	    	y += intervalY;
    	    	canvas.drawLine(x, height, x, 0, gridPaint);
    	    	canvas.drawLine(0, y, width, y, gridPaint);
    	    }
        }
    }
}
