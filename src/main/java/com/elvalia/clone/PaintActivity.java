/*
 * Lets the user paint masks over a set of photos and then hands the masks on to CloneMainActivity.
 * Entry 0 of originalFileList is a background image that is only viewed; entries 1 and, when
 * present, 2 each get a mask bitmap whose strokes are kept in PaintData, so masks can be replayed,
 * undone and restored. MyView decodes the images, keeps one pan/zoom Matrix per image, turns
 * touches into paths in bitmap coordinates, and draws the chosen image with the half-transparent
 * masks on top. DRAWMODE is shared between the activity and the view and picks the shown image,
 * with DRAWMODE-1 as the edited mask. The Next button writes each mask as a greyscale JPEG and
 * starts CloneMainActivity with the file lists, paint data and disable flags.
 */
package com.elvalia.clone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class PaintActivity extends Activity {
	MyView myView;
	ImageButton disableButton;
	ImageButton buttonNext;
	/**
	 * Display bitmaps in the same order as originalFileList, built by the MyView constructor and
	 * read by onCreate for the thumbnails.
	 */
	ArrayList<Bitmap> btmList;
	boolean panAndZoom = false;
	/**
	 * Index of the image on screen in btmList and matrixList; 0 shows the background and ignores
	 * touches, while 1 or 2 edit mask DRAWMODE-1.
	 */
	int DRAWMODE = 1;
	ImageView buttonHelp;
	int clearMode = 0;//0: draw mode, 1: clear mode
	ArrayList<String> originalFileList;		//paths of the original images
	/**
	 * One ARGB mask per non-background image: entry i belongs to btmList entry i+1 and shares its
	 * size.
	 */
	ArrayList<Bitmap> maskBitmapList;
	/**
	 * Holds the inSampleSize used for every decode and is passed on as the "scale" extra.
	 */
	int imageScale=1; //the scale of the original Bitmap to the scaled Bitmap used in this activity
	Button clearButton;
	ArrayList<ImageView> imageButtonList;
	ArrayList<Button> tabButtonList;
	RelativeLayout mainLayout;
	View paintOverlay;
	/**
	 * Two flags, where entry i covers image i+1; a disabled image and its mask are left out of the
	 * list sent onward.
	 */
	ArrayList<Boolean> disableList;//disabled if true
	RelativeLayout imageEnableContainer;
	RelativeLayout firstImageWarningContainer;
	int selectedTabColor = 0xffffdb3e;
	BrushSizeDialog brushSizeDialog;
	
	boolean clicked = false;
    int count = 0;
    Context context = this;	
	private Paint mPaint;
	ArrayList<Paint> paintList;
	ArrayList<Paint> paintStrokeList;
	Paint clearPaint;
	Paint clearPaintStroke;
	int DEFAULT_STROKE_WIDTH = 15;
	/**
	 * Brush width in bitmap pixels, because paths and the view canvas both use bitmap coordinates;
	 * updateStrokeWidths copies it into every paint.
	 */
	float strokeWidth = DEFAULT_STROKE_WIDTH;
	int MAX_STROKE_WIDTH = 50;
	int returnMode = ExifInterface.ORIENTATION_NORMAL;
	/**
	 * Set by decodeRotatedBitmap for each rotated file, so after decoding it holds the angle of
	 * the last rotated file.
	 */
	int rotateAngle = 0;
	int actualScreenWidth;
	int actualScreenHeight;
	PaintData paintData;
	/**
	 * Snapshot of the current matrix at the start of a drag or pinch; each move re-applies the
	 * gesture to this snapshot, so deltas never pile up.
	 */
	Matrix savedMatrix = new Matrix();
	int mode = NONE;

	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;	
	
	/**
	 * Screen point where a drag began, and the pinch midpoint that zoom and the minimum-zoom clamp
	 * scale around.
	 */
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing at the start of a pinch; the zoom factor is the new spacing divided by this.
	 */
	float oldDist = 1f;
		
	/**
	 * Custom view that owns the image matrices, the mask canvases and the stroke being drawn, and
	 * renders the current image with its masks.
	 */
	public class MyView extends View
	{		
		/**
		 * Cached matrix entries of the current image; touch mapping reads entries 0, 2 and 5
		 * (scale x, translate x, translate y), so onDraw refreshes them on every frame.
		 */
		float values[] = new float[9];

		/**
		 * Set to the fit-to-screen scale, so the image can never be zoomed smaller than it first
		 * appears.
		 */
		float MIN_ZOOM = 1;
		
		//edge points of the bitmap displayed on the screen
		PointF leftTopCorner = new PointF();
		PointF rigtBottomCorner = new PointF();
		PointF midPoint = new PointF();
		/**
		 * Vertical limits for the image edges; bottomHeightOffset is set to the full screen
		 * height, so there is no bottom padding.
		 */
		int topHeightOffset = 0;//the offset of the view from the top of the screen
		int bottomHeightOffset = 0;
		int leftWidthOffset = 0;
		int rightWidthOffset = 0;
		
		
		int screenWidth;
		int screenHeight;

		int btmWidth;	//width and height of the decoded bitmap
		int btmHeight;
		ArrayList<Matrix> matrixList;
		ArrayList<Canvas> canvasList;
		float scale;

		private Paint clonePaint;
		private Paint maskPaint;
		/**
		 * Stroke in progress, in bitmap coordinates; it is previewed in onDraw and copied into
		 * PaintData on touch_up.
		 */
		private CustomPath  mPath = new CustomPath();

		private float mX, mY;
		/**
		 * Smallest move in bitmap pixels on either axis that adds a segment to the path, which
		 * filters jitter.
		 */
		private static final float TOUCH_TOLERANCE = 4;
		
		/**
		 * paintList, paintStrokeList, originalFileList and paintData must be set before
		 * construction, because the clear paints copy paintList entry 0 and the masks are replayed
		 * from paintData.
		 */
		public MyView(Context c, int scrW, int scrH) 
		{
			super(c);
			clonePaint = new Paint(Paint.DITHER_FLAG);
			clonePaint.setAntiAlias(true);
			maskPaint = new Paint(clonePaint);
			matrixList = new ArrayList<Matrix>();
			maskPaint.setAlpha(128);

			screenWidth = scrW;
			screenHeight = scrH;

			// Decode the options based on the original file and find a proper scale so that the image is small (and fast) enough
			// for the current purpose
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The sample size is taken from the first file only and the same options decode every
			// file, so all images shrink by the same factor.
			Point size = Utility.getFileSize(new File(originalFileList.get(0)));
			options.inSampleSize = Utility.getInsampleSizeSimpe(size.x * size.y);
			imageScale = options.inSampleSize;

			// initialize the matrices
			for(int i=0;i<originalFileList.size();i++)
			{
				matrixList.add(new Matrix());
			}
			btmList = new ArrayList<Bitmap>();//Bitmaps for display
			maskBitmapList = new ArrayList<Bitmap>();//mask bitmaps the strokes are drawn on
			canvasList = new ArrayList<Canvas>();
			for(int i=0;i<originalFileList.size();i++)
			{
				String path = originalFileList.get(i);
				Bitmap bitmap = decodeRotatedBitmap(path, options);
				btmList.add(bitmap);
				if(i!=0){						//the 0th contains the background image, don't need to draw annotations
					// canvasList is filled alongside maskBitmapList, so canvas i always draws into
					// mask i.
					Bitmap maskBtm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);								
					maskBitmapList.add(maskBtm);
					canvasList.add(new Canvas(maskBtm));
				}				
			}

			//inialize the starting position of the bitmap
			
			int paddingWidth = (int) getResources().getDimension(R.dimen.paint_view_padding_width);
			topHeightOffset = (int) getResources().getDimension(R.dimen.paint_view_padding_height);
		    // Fit scale on each axis; e.g. a 1080x1700 view with 40 padding width, 100 top offset
		    // and a 1000x750 image gives 1040/1000=1.04 and 1600/750≈2.13, and the smaller value,
		    // 1.04, is used.
		    float scaleW=((float)(scrW - paddingWidth)) / ((float) btmList.get(0).getWidth());
		    float scaleH=((float)(scrH- topHeightOffset)) / ((float) btmList.get(0).getHeight());
		    
		    bottomHeightOffset = screenHeight;
		    // leftWidthOffset is the largest x allowed for the bitmap's left edge.
		    // rightWidthOffset is the smallest x allowed for its right edge.
		    leftWidthOffset = paddingWidth / 2;
		    rightWidthOffset = screenWidth - paddingWidth / 2;
		    		
			btmWidth = btmList.get(0).getWidth();
			btmHeight = btmList.get(0).getHeight();
			scale = Math.min(scaleW, scaleH);
			MIN_ZOOM = scale;
			
			for(int i=0;i<matrixList.size();i++)
			{
				matrixList.get(i).postScale(scale, scale);
			}
			for(int i=0;i<matrixList.size();i++)
			{				
				// Centres horizontally and aligns the image to the bottom; with the example
				// numbers x=(1080-1040)/2=20 and y=1700-780=920, before checkScreenBounds moves
				// it.
				matrixList.get(i).postTranslate((scrW - btmWidth * scale) / 2, scrH - btmHeight * scale);		
			}
				
			// Copies of the mask paints with CLEAR transfer mode, so drawing with them erases mask
			// pixels to transparent rather than painting colour.
			clearPaint = new Paint(paintList.get(0));// used internally to make the clearing stroke work
			clearPaint.setXfermode(null);
			clearPaint.setAlpha(0xFF);
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));	
			clearPaintStroke = new Paint(paintStrokeList.get(0));
			clearPaintStroke.setXfermode(null);
			clearPaintStroke.setAlpha(0xFF);
			clearPaintStroke.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));	
			
	  	      
			// checkScreenBounds acts on matrixList.get(DRAWMODE), so DRAWMODE is pointed at each
			// image in turn to clamp every matrix once.
			DRAWMODE = 0;
			matrixList.get(DRAWMODE).getValues(values);//trigger the checkScreenBounds function 
			checkScreenBounds();

			if (matrixList.size() > 2) {
				DRAWMODE = 2;
				matrixList.get(DRAWMODE).getValues(values);//trigger the checkScreenBounds function 
				checkScreenBounds();
			}

			// Ends on image 1 so the first editable image is shown; the values array now holds its
			// matrix for touch mapping.
			DRAWMODE = 1;
			matrixList.get(DRAWMODE).getValues(values);
			checkScreenBounds();
			// Replays stored strokes, which restores the masks when paintData came back from
			// CloneMainActivity or a saved state.
			for(int i = 0;i < canvasList.size();i++)//draw all the annotations
			{
				drawCanvas(i);
			}
			// drawCanvas leaves each paint at the width of the last replayed path, so the brush
			// width is set back here.
			updateStrokeWidths();
		}
		
		void clearCanvas(int i)
		{
			// Erases the whole mask to transparent without touching the stored paths.
			canvasList.get(i).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);			
		}
		
		/**
		 * Rebuilds mask index from scratch: it clears the bitmap, then draws each stored path with
		 * its own saved width, so path order matters where erase strokes overlap paint strokes.
		 */
		void drawCanvas(int index)
		{
			canvasList.get(index).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);			
			for(int i = 0;i < paintData.pathList.get(index).size(); i++)
			{
				Path p = paintData.pathList.get(index).get(i);
				// Mode 0 is a paint stroke: the fill paint covers the closed region and the stroke
				// paint widens its border by half the width.
				if(paintData.paintModeList.get(index).get(i)==0)
				{
					paintList.get(index).setStrokeWidth(paintData.paintWidthList.get(index).get(i));
					paintStrokeList.get(index).setStrokeWidth(paintData.paintWidthList.get(index).get(i));
					canvasList.get(index).drawPath(p, paintList.get(index));
					canvasList.get(index).drawPath(p,paintStrokeList.get(index));
				}
				else
				{
					// Any other mode is an erase stroke, drawn with the CLEAR stroke paint only,
					// so it removes a band along the line.
					clearPaintStroke.setStrokeWidth(paintData.paintWidthList.get(index).get(i));
					canvasList.get(index).drawPath(p, clearPaintStroke);
				}				
			}
		
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}		

		
		//Start the next activity after painting.  The process contains 3 steps:
		//1.save strokes from canvases to mask bitmaps
		//2.add mask bitmaps to the file list
		//3.goto CloneMainActivity
		void rotateMaskBitmaps()
		{	
			//1.save strokes
			String fileName1 = Environment
		            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"+ getResources().getString(R.string.photo_directory) + "/mask/m1";				
			// Stays empty with two files or fewer, so the filter below compares only against the
			// first mask path.
			String fileName2 = "";
			if (originalFileList.size()>2) {
				fileName2 = Environment
		            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"+ getResources().getString(R.string.photo_directory) + "/mask/m2";							
			}
			
			//remove the mask image from the filelist.  So that cloneactivity won't load them
            ArrayList<String> fileList = new ArrayList<String>();
            // Drops mask files from an earlier pass, since originalFileList can already contain
            // them when coming back from CloneMainActivity.
            for (String fileName : originalFileList) {
            	if (fileName.compareTo(fileName1)!=0 && fileName.compareTo(fileName2)!=0) {
					fileList.add(fileName);
				}			
			}
			
			// RGB_565 has no alpha, so the output holds only the grey value that the colour filter
			// computes.
			Bitmap btm1 = Bitmap.createBitmap(maskBitmapList.get(0).getWidth(), maskBitmapList.get(0).getHeight(), Bitmap.Config.RGB_565);
            Canvas cvs = new Canvas(btm1);
            Paint p = new Paint(); 
            ColorMatrix alphaToGreyMatrix = new ColorMatrix(); 
            float alphaToGrey[] = new float[20];
            // Each of the four output rows takes only the source alpha column, so R, G, B and A
            // all become the mask's alpha: painted pixels turn white and untouched transparent
            // pixels turn black.
            alphaToGrey[0]=0;alphaToGrey[1]=0;alphaToGrey[2]=0;alphaToGrey[3]=1;alphaToGrey[4]=0;
            alphaToGrey[5]=0;alphaToGrey[6]=0;alphaToGrey[7]=0;alphaToGrey[8]=1;alphaToGrey[9]=0;
            alphaToGrey[10]=0;alphaToGrey[11]=0;alphaToGrey[12]=0;alphaToGrey[13]=1;alphaToGrey[14]=0;
            alphaToGrey[15]=0;alphaToGrey[16]=0;alphaToGrey[17]=0;alphaToGrey[18]=1;alphaToGrey[19]=0;
            
            alphaToGreyMatrix.set(alphaToGrey); 
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(alphaToGreyMatrix); 
            p.setColorFilter(colorFilter); 
            cvs.drawBitmap(maskBitmapList.get(0), 0, 0, p); 
            Bitmap btm2=null;

            // The second mask exists only when three images were loaded.
            if (maskBitmapList.size()>1) {
            	btm2= Bitmap.createBitmap(maskBitmapList.get(1).getWidth(), maskBitmapList.get(1).getHeight(), Bitmap.Config.RGB_565);
            	Canvas cvs2 = new Canvas(btm2);            	
    	        cvs2.drawBitmap(maskBitmapList.get(1), 0, 0, p);
			}
            
            
			
			try {
		        File file = new File(fileName1);
		        // Creates the mask directory under the public pictures folder if it is missing.
		        file.getParentFile().mkdirs();        
		        
		            // Constructs an OutputStream that writes bytes to the given File
		        FileOutputStream out = new FileOutputStream(fileName1);
		
		            // Use the compress method on the BitMap object to write image to the OutputStream
		        btm1.compress(Bitmap.CompressFormat.JPEG, 100, out);
		        // Each temporary grey bitmap is recycled once it has been compressed.
		        btm1.recycle();	    
		        // The first stream is closed before the same variable is reused for the second
		        // mask file.
		        if (maskBitmapList.size()>1) {
		        	out.close();
		        	out = new FileOutputStream(fileName2);
			        btm2.compress(Bitmap.CompressFormat.JPEG, 100, out);
			        btm2.recycle();
				}		        		        
		        
					try {
						out.flush();
						out.close();	
					} catch (IOException e) {
						e.printStackTrace();
					}

			} catch (IOException e) {
				e.printStackTrace();
			}
            


    		//2.add masks bitmaps to the file list

			// drop the images that were disabled
			if (disableList.get(1)) {
					// Image 2 is removed before image 1 so that index 1 still points at image 1;
					// e.g. [bg, a, b] with both disabled becomes [bg, a] and then [bg].
					fileList.remove(2);
			}
			if (disableList.get(0))  fileList.remove(1);			
								
			// Add the masks that will be used.
			if (!disableList.get(0)) fileList.add(fileName1);			
			// Mask paths are appended after the images in the same order; e.g. three images with
			// none disabled give [bg, a, b, m1, m2].
			if (btmList.size()>2 && !disableList.get(1)) {
				fileList.add(fileName2);
			}								
			
			//3.goto CloneMainActivity
			Intent intent = new Intent(context, CloneMainActivity.class);						
			// The unfiltered originalFileList and paintData go along too, so returning to this
			// activity can restore the same strokes.
			intent.putExtra("file_list", fileList);
			intent.putExtra("original_file_list", originalFileList);	
			intent.putExtra("rotate_angle",rotateAngle);
			intent.putExtra("scale", imageScale);		
			intent.putExtra("paint_data", paintData);
			intent.putExtra("disable_list", disableList);
			
        	startActivity(intent);
        	// The activity finishes, so this screen is rebuilt from the intent extras if the user
        	// comes back.
        	finish();
		}				
		
		@Override
		protected void onDraw(Canvas canvas) 
		{	
			// While panning or zooming, the matrix is clamped on every redraw, before it is read
			// below.
			if(panAndZoom)
			{
				matrixList.get(DRAWMODE).getValues(values);
				checkScreenBounds();
			}
			// Refreshes the values cache so the next touch maps against what was just drawn.
			matrixList.get(DRAWMODE).getValues(values);			
			canvas.setMatrix(matrixList.get(DRAWMODE));			
			canvas.drawColor(0xffaaaaaa);			
			// Draws into an offscreen layer so that the CLEAR-mode preview path in erase mode
			// removes pixels only from this layer and shows the grey fill under it.
			int saveCount = canvas.saveLayer(0, 0,
					actualScreenWidth / scale, actualScreenHeight / scale, null,
					Canvas.MATRIX_SAVE_FLAG
							| Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);		// setup the canvas
			// Background mode shows both masks over image 0, so the user can see every marked
			// region on one picture.
			if (DRAWMODE == 0) {
				canvas.drawBitmap(btmList.get(0), 0, 0, clonePaint);
				if (btmList.size() > 2) {
					canvas.drawBitmap(maskBitmapList.get(1), 0, 0, maskPaint);
				}
				canvas.drawBitmap(maskBitmapList.get(0), 0, 0, maskPaint);
			}
			if (DRAWMODE == 1) {
				canvas.drawBitmap(btmList.get(1), 0, 0, clonePaint);
				if (btmList.size() > 2) {
					canvas.drawBitmap(maskBitmapList.get(1), 0, 0, maskPaint);
				}
				canvas.drawBitmap(maskBitmapList.get(0), 0, 0, maskPaint);
			}
			// Image 2 is drawn only when it exists, with both masks over it.
			if (DRAWMODE == 2) {
				if (btmList.size() > 2) {
					canvas.drawBitmap(btmList.get(2), 0, 0, clonePaint);
					canvas.drawBitmap(maskBitmapList.get(0), 0, 0, maskPaint);
					canvas.drawBitmap(maskBitmapList.get(1), 0, 0, maskPaint);
				}
			}

			// mPaint is the half-transparent preview brush whose colour setDrawMode sets per
			// image; in erase mode it has CLEAR transfer mode.
			canvas.drawPath(mPath, mPaint);
			canvas.restoreToCount(saveCount);	
		}			

		private void touch_start(float x, float y) 
		{
			// Maps screen to bitmap coordinates using the cached matrix; e.g. scale 0.5 with
			// translate x 100 maps a touch at x=300 to (300-100)/0.5=400. The same scale is used
			// on y because zoom is uniform.
			x = (x - values[2]) / values[0];
			y = (y - values[5]) / values[0];
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}
		
		private void touch_move(float x, float y) 
		{	
			x = (x - values[2]) / values[0];
			y = (y - values[5]) / values[0];
	        float dx = Math.abs(x - mX);
	        float dy = Math.abs(y - mY);
	        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
	            // Each segment curves towards the midpoint of the last and the new point, with the
	            // last point as control, which gives a smooth line through the samples.
	            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
	            mX = x;
	            mY = y;
	        }
		}
		
		private void touch_up() 
		{
	        // Adds the last sampled point, which the midpoint curves have not reached yet.
	        mPath.lineTo(mX, mY);
	        if (clearMode == 0) {
	        	// Paint strokes are closed so the fill paint fills the outlined region; erase
	        	// strokes stay open so they only clear along the line.
	        	mPath.close();
			}	        
	        // mPath is reset below, so a copy is stored; the three PaintData lists for a mask get
	        // one entry each and keep equal lengths.
	        CustomPath src = new CustomPath();
	        src.set(mPath);
	        if (DRAWMODE!=0) {
				paintData.pathList.get(DRAWMODE-1).add(src);
				paintData.paintModeList.get(DRAWMODE-1).add(clearMode);
		        paintData.paintWidthList.get(DRAWMODE-1).add(strokeWidth);

			}
	        
	        // Draws the finished stroke onto the current mask the same way drawCanvas replays it,
	        // so a live stroke and a replayed one look the same.
	        if (clearMode == 0 ) {
				canvasList.get(DRAWMODE-1).drawPath(mPath,paintList.get(DRAWMODE-1));		
				canvasList.get(DRAWMODE-1).drawPath(mPath,paintStrokeList.get(DRAWMODE-1));		

			}else {
				canvasList.get(DRAWMODE-1).drawPath(mPath,clearPaintStroke);								
			}	
			
	        mPath.reset();
	        // The Next button icon shows the active state as soon as any stroke exists.
	        setButtonNextImageResourse();
		}
		
		/**
		 * Sums stored strokes over all masks; any stroke enables the Next icon and zero shows the
		 * disabled one.
		 */
		void setButtonNextImageResourse(){
			int count=0;
			for (int i= 0; i < paintData.pathList.size(); i++) {
				count += paintData.pathList.get(i).size();
			}
			if (count>0) {
				buttonNext.setImageResource(R.drawable.selector_btn_next);
			}else if (count == 0) {
	    		buttonNext.setImageResource(R.drawable.arrow_left_disabled);
	    	}
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			float x = event.getX();
			float y = event.getY();

			// In background mode the view takes no drawing or pan gestures.
			if (DRAWMODE != 0) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						if (panAndZoom) {
							// Saves the matrix and start point; each ACTION_MOVE rebuilds the
							// translation from them.
							savedMatrix.set(matrixList.get(DRAWMODE));
							start.set(event.getX(), event.getY());
							mode = DRAG;
						} else {
							touch_start(x, y);
							postInvalidate();
						}
						break;

					// Lifting the second finger ends the pinch; further moves leave the matrix
					// alone until a new ACTION_DOWN.
					case MotionEvent.ACTION_POINTER_UP:
						mode = NONE;
						break;

					case MotionEvent.ACTION_UP:
						if (!panAndZoom) {
							touch_up();
						}
						postInvalidate();
						mode = NONE;
						break;

					case MotionEvent.ACTION_POINTER_DOWN:
						// A pinch starts only if the fingers are more than 10 px apart, which
						// avoids a huge zoom factor from a tiny starting spacing.
						oldDist = spacing(event);
						if (oldDist > 10f
								&& panAndZoom) {
							savedMatrix.set(matrixList.get(DRAWMODE));
							midPoint(mid, event);
							mode = ZOOM;
						}
						break;

					case MotionEvent.ACTION_MOVE:
						if (!panAndZoom) {
							touch_move(x, y);
						} else if (mode == DRAG) {
							matrixList.get(DRAWMODE).set(savedMatrix);
							matrixList.get(DRAWMODE).postTranslate(
									event.getX() - start.x,
									event.getY() - start.y); // create the
																// transformation
																// in the
																// matrix of
																// points
						} else if (mode == ZOOM) {
							float newDist = spacing(event); // setting the
															// scaling of
															// the matrix...if
															// scale > 1
															// means
															// zoom
															// in...if scale
															// < 1 means zoom
															// out
							if (newDist > 10f) {
								matrixList.get(DRAWMODE).set(savedMatrix);
								// Zoom factor relative to the start of the pinch; e.g. fingers 200
								// px apart that move to 300 px give 1.5 about the midpoint.
								float scale = (newDist / oldDist);
								matrixList.get(DRAWMODE).postScale(scale,
										scale, mid.x, mid.y);
							}
						}
						postInvalidate();
						break;

					default:
						break;
				}
			}
		        // Returns true so the view keeps getting the rest of each gesture.
		        return true;
		}
		
		/**
		 * Clamps the current matrix: scale into [MIN_ZOOM, 5], then translation so a large image
		 * leaves no gap inside the padded area and a small one is centred. It writes the result
		 * back into the matrix and leaves it in values.
		 */
		public void checkScreenBounds() 
		{
			int width = btmWidth;
			int height = btmHeight;
			Matrix matrix = matrixList.get(DRAWMODE);
			matrix.getValues(values);

	          if(values[Matrix.MSCALE_X]<MIN_ZOOM){	        	 
	        	  // Scales back up to the fit scale about the last pinch midpoint.
	        	  matrix.postScale(MIN_ZOOM/values[Matrix.MSCALE_X], MIN_ZOOM/values[Matrix.MSCALE_X], mid.x, mid.y);	          
	        	  matrix.getValues(values);
	          }

	          if(values[Matrix.MSCALE_X]>5)
	          {
	        	  // Caps zoom at 5x, scaling down about the centre of the view.
	        	  matrix.postScale(5/values[Matrix.MSCALE_X],5/values[Matrix.MSCALE_X],screenWidth/2, screenHeight/2);
	        	  matrix.getValues(values);
	          }
		        
	          leftTopCorner.x=values[Matrix.MTRANS_X];
	          leftTopCorner.y=values[Matrix.MTRANS_Y];
	          // Uses the x scale for both axes because every transform here is uniform.
	          rigtBottomCorner.x=values[Matrix.MTRANS_X]+ width * values[Matrix.MSCALE_X];
	          rigtBottomCorner.y=values[Matrix.MTRANS_Y]+ height * values[Matrix.MSCALE_X];
	          midPoint.x=(leftTopCorner.x + rigtBottomCorner.x) / 2;
	          midPoint.y=(leftTopCorner.y + rigtBottomCorner.y) / 2;
	          

	          // Example: height 750 at scale 3 gives 2250, more than 1700-100=1600, so a top edge
	          // at 150 is pulled up to 100 and a bottom edge above 1700 is pushed down to 1700.
	          if (height * values[Matrix.MSCALE_X] > bottomHeightOffset - topHeightOffset) {
	        	  if(leftTopCorner.y > topHeightOffset)
			          values[Matrix.MTRANS_Y] = topHeightOffset;	        	 
	        	  if(rigtBottomCorner.y < bottomHeightOffset)
		        	  values[Matrix.MTRANS_Y] = bottomHeightOffset - height * values[Matrix.MSCALE_X];	        	  
			} else if (midPoint.y != screenHeight/2) {
				// When even the fit scale fills the padded height, the image is centred within the
				// padded band; otherwise within the whole screen.
				if (height * MIN_ZOOM >= bottomHeightOffset - topHeightOffset) {//center the image vertically in the space between top and bottom padding
					values[Matrix.MTRANS_Y] = (bottomHeightOffset + topHeightOffset - height * values[Matrix.MSCALE_X])/2;	        	  
				}else {					
					values[Matrix.MTRANS_Y] = (screenHeight - height * values[Matrix.MSCALE_X])/2;	
				}
			}
	          
	          // Same rule horizontally: a wide image may not leave a gap past the left padding or
	          // the right limit; a narrow one is centred on the screen width.
	          if (width * values[Matrix.MSCALE_X] > rightWidthOffset - leftWidthOffset) {
	        	  if(leftTopCorner.x > leftWidthOffset)
			          values[Matrix.MTRANS_X] = leftWidthOffset;		        	 
	        	  if(rigtBottomCorner.x < screenWidth)
		        	  values[Matrix.MTRANS_X] = rightWidthOffset - width * values[Matrix.MSCALE_X];	        	 
			} else if (midPoint.x != btmWidth/2){
				values[Matrix.MTRANS_X] = (screenWidth - width * values[Matrix.MSCALE_X])/2;	
			}	        	        
	          
	        matrix.setValues(values);
		        
		}
		
	}
		
	/**
	 * Builds the paints, the view and the controls; the paint lists must exist before MyView is
	 * created and btmList is ready only after it is.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features have to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		super.onCreate(savedInstanceState);				
       	Bundle extras = getIntent().getExtras();		
				
       	// A saved state carries only paintData, so disableList is read from the extras only on a
       	// fresh start and falls back to the defaults below otherwise.
       	if (savedInstanceState != null) {
       		paintData = (PaintData) savedInstanceState.getSerializable("paint_data");
		} else {
        	paintData = (PaintData) extras.getSerializable("paint_data");        	
        	disableList = (ArrayList<Boolean>)extras.getSerializable("disable_list");
		}
        
        originalFileList = (ArrayList<String>) extras.getSerializable("original_file_list"); 
        
        // Paint data arriving from a bundle means the user came back from CloneMainActivity, which
        // hides the guide and checks the Next and enable state below.
        boolean isFromCloneActivity = true;
        if (paintData == null) {
        	isFromCloneActivity = false;
        	paintData = new PaintData();
		}
                  
        if (disableList==null) {
        	disableList = new ArrayList<Boolean>();
        	disableList.add(false);disableList.add(false);
		}
		           	
 
        
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;			
		int screenHeight = (int) (displaymetrics.heightPixels - getResources().getDimension(R.dimen.footer_size));
		actualScreenWidth = displaymetrics.widthPixels;
		actualScreenHeight = displaymetrics.heightPixels;
		
		// Brush limits follow the screen; e.g. 1080x1920 gives a maximum of 108 and a default of
		// 21.
		MAX_STROKE_WIDTH = (int) (Math.min(actualScreenWidth, actualScreenHeight) / 10.0f);
		DEFAULT_STROKE_WIDTH = MAX_STROKE_WIDTH / 5;
		strokeWidth = DEFAULT_STROKE_WIDTH;
		
		//initialize the mPaint's used to draw on the canvas and dst bitmaps
		mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // Half-transparent red preview brush for the stroke being drawn.
        mPaint.setColor(0x80ff0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeWidth);
        
        // Opaque red fill and stroke pair for mask 0; mPaint3 and mPaint3Stroke are the green pair
        // for mask 1.
        Paint mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setDither(true);
        mPaint2.setColor(0xFFFF0000);
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setStrokeJoin(Paint.Join.ROUND);
        mPaint2.setStrokeCap(Paint.Cap.ROUND);
        mPaint2.setStrokeWidth(strokeWidth);                       
        
        Paint mPaint2Stroke = new Paint();
        mPaint2Stroke.setAntiAlias(true);
        mPaint2Stroke.setDither(true);
        mPaint2Stroke.setColor(0xFFFF0000);
        mPaint2Stroke.setStyle(Paint.Style.STROKE);
        mPaint2Stroke.setStrokeJoin(Paint.Join.ROUND);
        mPaint2Stroke.setStrokeCap(Paint.Cap.ROUND);
        mPaint2Stroke.setStrokeWidth(strokeWidth); 
        
        Paint mPaint3 = new Paint();
        mPaint3.setAntiAlias(true);
        mPaint3.setDither(true);
        mPaint3.setColor(0xFF00FF00);
        mPaint3.setStyle(Paint.Style.FILL);
        mPaint3.setStrokeJoin(Paint.Join.ROUND);
        mPaint3.setStrokeCap(Paint.Cap.ROUND);
        mPaint3.setStrokeWidth(strokeWidth);
        
        Paint mPaint3Stroke = new Paint();
        mPaint3Stroke.setAntiAlias(true);
        mPaint3Stroke.setDither(true);
        mPaint3Stroke.setColor(0xFF00FF00);
        mPaint3Stroke.setStyle(Paint.Style.STROKE);
        mPaint3Stroke.setStrokeJoin(Paint.Join.ROUND);
        mPaint3Stroke.setStrokeCap(Paint.Cap.ROUND);
        mPaint3Stroke.setStrokeWidth(strokeWidth);  
        
        // Index i in both lists is the paint for mask i, matching canvasList.
        paintList=new ArrayList<Paint>();
        paintList.add(mPaint2);
        paintList.add(mPaint3);
        
        paintStrokeList=new ArrayList<Paint>();
        paintStrokeList.add(mPaint2Stroke);
        paintStrokeList.add(mPaint3Stroke);        

		setContentView(R.layout.activity_paint);
		
		// The view's height excludes the footer, so the image fits above it.
		myView = new MyView(this, screenWidth, screenHeight);
		mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		        ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams paramCenter= new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
		paramCenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainLayout.addView(myView,paramCenter);
		
		RelativeLayout footerLayout = (RelativeLayout)findViewById(R.id.paint_footer);
		footerLayout.bringToFront();
		
		buttonNext = (ImageButton) findViewById(R.id.button_next);
		buttonNext.bringToFront();
		
		ImageButton undoButton = (ImageButton) findViewById(R.id.button_undo);
		undoButton.bringToFront();
		disableButton =(ImageButton)findViewById(R.id.button_disable);
		disableButton.bringToFront();
		
		imageButtonList = new ArrayList<ImageView>();
		imageButtonList.add((ImageView) findViewById(R.id.imageButton1));
		imageButtonList.add((ImageView) findViewById(R.id.imageButton2));
		imageButtonList.add((ImageView)findViewById(R.id.imageButton3));
		int size = (int) getResources().getDimension(R.dimen.thumb_size);
		// Thumbnails are made only for images that exist; the third button is hidden below when
		// there are two images.
		for(int i=0;i<btmList.size();i++)
		{
			
			Bitmap btm = getPreview(Bitmap.createScaledBitmap(btmList
					.get(i), size, size, false));
			imageButtonList.get(i).setImageBitmap(btm);
		}
		imageButtonList.get(2).setVisibility(btmList.size() > 2 ? View.VISIBLE : View.INVISIBLE);
		LinearLayout imageContainer = ((LinearLayout)findViewById(R.id.image_container));
		imageContainer.bringToFront();
		
		// Highlights the thumbnail of image 1, which the constructor left as DRAWMODE.
		setImageButtonBg(DRAWMODE);
		
		LinearLayout tabContainer = (LinearLayout)findViewById(R.id.tab_container);
		tabContainer.bringToFront();
		
		tabButtonList = new ArrayList<Button>();
		tabButtonList.add((Button)findViewById(R.id.button_zoom));
		tabButtonList.add((Button)findViewById(R.id.button_draw));
		tabButtonList.add((Button)findViewById(R.id.button_clear));
		setDisableButtonMode();
				
		buttonHelp = (ImageView)findViewById(R.id.button_paint_help);
		buttonHelp.bringToFront();
		
		ImageView brushButton = (ImageView)findViewById(R.id.button_brush_size);
		brushButton.bringToFront();
		
		imageEnableContainer = (RelativeLayout)findViewById(R.id.image_enable_container);
		imageEnableContainer.bringToFront();
		imageEnableContainer.setVisibility(View.INVISIBLE);
		
		firstImageWarningContainer = (RelativeLayout)findViewById(R.id.first_image_warning_container);
		firstImageWarningContainer.bringToFront();
		firstImageWarningContainer.setVisibility(View.INVISIBLE);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		//add the unobtrusive paint overlay coach mark
		if (savedInstanceState == null || paintOverlay == null) {
			// The guide overlay is added on top of the painting area; it is hidden when the
			// "show_guide" preference is off or when coming back from CloneMainActivity.
			paintOverlay = getLayoutInflater().inflate(R.layout.paint_coach_marks, mainLayout, false);
		    mainLayout.addView(paintOverlay);            
	        
	        if (!prefs.getBoolean("show_guide", true) || isFromCloneActivity) {
				paintOverlay.setVisibility(View.INVISIBLE);
			}
		}
		
	    // If the user came back after undoing every stroke, the Next icon turns disabled, and a
	    // disabled image shows its enable prompt.
	    if(isFromCloneActivity){
	    	//show the disabled next button if all paths are deleted
	    	myView.setButtonNextImageResourse();
	    	//show "enable" button if this image is disabled
	    	if (disableList.get(DRAWMODE - 1)) {
	    		imageEnableContainer.setVisibility(View.VISIBLE);
			}
	    }
	}
	
	void showBrushSizeDialog(){
		 // Passes the current zoom so the dialog can preview the brush at the size it will have on
		 // screen.
		 brushSizeDialog = new BrushSizeDialog(context, strokeWidth, MAX_STROKE_WIDTH,myView.values[Matrix.MSCALE_X]);
		 brushSizeDialog.show();
	}
	
	/**
	 * Center-crops source to a square and draws it into a fixed frame image, placed in the
	 * rectangle given by the frame dimension resources.
	 */
	Bitmap getPreview(Bitmap source) {
		Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame);

		Bitmap resBtm = Bitmap.createBitmap(frameBitmap.getWidth(),frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cvs = new Canvas(resBtm);
		Paint p = new Paint();

		int x = source.getWidth();
		int y = source.getHeight();

		int x0,y0,x1,y1;
		//crop the bitmap to a square
		//region in the source bitmap (x0,y0,x1,y1)
		if (x>=y) {
			// For a wider source the crop is centred horizontally; e.g. 400x300 gives columns 50
			// to 350 and all rows.
			x0=(x-y)/2;
			x1=(x+y)/2;
			y0=0;y1=y;
		}else {
			y0=(y-x)/2;
			y1=(x+y)/2;
			x0=0;x1=x;
		}

		int left = (int) getResources().getDimension(R.dimen.frame_pos_left);
		int top =(int) getResources().getDimension(R.dimen.frame_pos_top);
		int right = (int) getResources().getDimension(R.dimen.frame_pos_right);
		int bottom = (int) getResources().getDimension(R.dimen.frame_pos_bottom);

		Rect dst = new Rect(left, top, right, bottom);//region in the dest btm
		Rect src = new Rect(x0, y0, x1, y1);//region in the source btm

		// The frame goes down first and the photo is drawn over it into dst, scaled from src.
		cvs.drawBitmap(frameBitmap, 0, 0, p);

		cvs.drawBitmap(source, src, dst, p); 

		return resBtm;
	}
	
	
	@Override
	protected void onStart() {
	    // Starts an analytics session tied to this activity; onStop ends it.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    super.onStart();
	}
	
	@Override
	protected void onStop() {
	    FlurryAgent.onEndSession(this);
	    super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//release the decoded and mask bitmaps
		if (btmList!= null && btmList.size()>0) {
			// Frees the decoded and mask bitmaps when the activity is destroyed.
			for(Bitmap btm : btmList)
			{
				btm.recycle();
			}
		}
		if (maskBitmapList!= null && maskBitmapList.size()>0) {
			for(Bitmap btm : maskBitmapList)
			{
				btm.recycle();
			}
		}		
	}
	
    @Override
    public void onBackPressed() {
    	// The first back press only hides a visible guide overlay.
    	if (paintOverlay.getVisibility() == View.VISIBLE) {
			paintOverlay.setVisibility(View.GONE);
		}else {
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setMessage("所拍照片将会被删除，你要继续吗？")
	               .setCancelable(true)
	               .setPositiveButton("是", new DialogInterface.OnClickListener() {
	                   public void onClick(final DialogInterface dialog, final int id) {
	               		// Confirming finishes the activity; the original photos are deleted in the
	               		// background only when the "keep_photos" preference is false, and the
	               		// other two buttons just close the dialog.
	               		if( !PreferenceManager.getDefaultSharedPreferences(getBaseContext())
							.getBoolean("keep_photos", true))
							new Utility.DeleteImages().execute(originalFileList);	
	                   	finish();	                   	
	                   }
	               })
	               .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                   public void onClick(final DialogInterface dialog, final int id) {
	                   }
	               })
	               .setNeutralButton("否", new DialogInterface.OnClickListener() {
	            	   public void onClick(final DialogInterface dialog, final int id) {
	                   }
	               });
	        final AlertDialog alert = builder.create();
	        alert.show();
		}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	 // Only the strokes are saved; the bitmaps are decoded again from the files by the new
    	 // MyView.
    	 outState.putSerializable("paint_data", paintData);
    }
    
    //decode the bitmap and return a bitmap in the proper orientation
    Bitmap decodeRotatedBitmap(String fileName, BitmapFactory.Options options)
    {
    	// Decodes fileName and rotates it upright using the EXIF orientation tag; a 90 or 270
    	// rotation swaps width and height.
    	Bitmap bitmap;
		String orientString = "";
		try {
			ExifInterface exif;
			exif = new ExifInterface(fileName);
			orientString = exif
					.getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A missing tag or a failed EXIF read leads to the plain decode below.
		if (orientString == null) {
			orientString = "";
		}

		//Rotate the picture based on the Jpeg file's orientation tag.
		if (orientString.contentEquals("6")) {
			// EXIF value 6 means the picture must turn 90 degrees clockwise; the unrotated bitmap
			// is recycled once the rotated copy exists.
			rotateAngle = 90;
			Bitmap rotateSource = BitmapFactory.decodeFile(fileName, options);
			Matrix mat = new Matrix();
			mat.postRotate(90);
			bitmap= Bitmap.createBitmap(rotateSource, 0, 0,
					rotateSource.getWidth(), rotateSource.getHeight(), mat,
					false);
			rotateSource.recycle();
			returnMode = ExifInterface.ORIENTATION_ROTATE_90;
		}else if (orientString.contentEquals("8")) {
			rotateAngle = 270;
			Bitmap rotateSource = BitmapFactory.decodeFile(fileName, options);
			Matrix mat = new Matrix();
			mat.postRotate(270);
			bitmap= Bitmap.createBitmap(rotateSource, 0, 0,
					rotateSource.getWidth(), rotateSource.getHeight(), mat,
					false);
			rotateSource.recycle();
			returnMode = ExifInterface.ORIENTATION_ROTATE_270;
		}else if (orientString.contentEquals("3")) {
			rotateAngle = 180;
			Bitmap rotateSource = BitmapFactory.decodeFile(fileName, options);
			Matrix mat = new Matrix();
			mat.postRotate(180);
			bitmap= Bitmap.createBitmap(rotateSource, 0, 0,
					rotateSource.getWidth(), rotateSource.getHeight(), mat,
					false);
			rotateSource.recycle();	
			returnMode = ExifInterface.ORIENTATION_ROTATE_180;
		}
		else {//ORIENTATION_NORMAL and other values will all be treated as 0 degrees
			// Tag values other than 3, 6 and 8, including mirrored ones, are decoded without
			// rotation.
			bitmap = BitmapFactory.decodeFile(fileName, options);
		}
		return bitmap;
    }
    
    /**
     * Switches the shown image: the thumbnail highlight, the preview colour that matches the mask
     * colour, the first-image warning, the enable prompt and the disable button.
     */
    void setDrawMode(int mode){
		DRAWMODE = mode;
		setImageButtonBg(DRAWMODE);
		
		if (DRAWMODE  == 1) {
			mPaint.setColor(0x80ff0000);
		}
		if (DRAWMODE == 2) {
			mPaint.setColor(0x8000ff00);
		}
		
		// Background mode shows only the first-image warning; an editable image shows the enable
		// prompt only when it is disabled.
		if (mode>0) {
			firstImageWarningContainer.setVisibility(View.INVISIBLE);
			if (disableList.get(DRAWMODE-1)) {
				imageEnableContainer.setVisibility(View.VISIBLE);
			}else {
				imageEnableContainer.setVisibility(View.INVISIBLE);
			}
   		 }else {
   			 firstImageWarningContainer.setVisibility(View.VISIBLE);
   			 imageEnableContainer.setVisibility(View.INVISIBLE);
		}
		setDisableButtonMode();
    }
	
	/**
	 * Single click handler for the layout buttons and the brush dialog buttons; every case ends
	 * with a redraw.
	 */
	public void myClickHandler(View v) 
	{
		int id = v.getId();
		
		switch (id) {
		case R.id.button_next:
			
			// At least one stroke on any mask is needed before the masks are saved and the next
			// screen starts.
			int count=0;
			for (int i= 0; i < paintData.pathList.size(); i++) {
				count += paintData.pathList.get(i).size();
			}
			if (count>0) {
				myView.rotateMaskBitmaps();
			}else {
		        Toast msg = Toast.makeText(getApplicationContext(), "必须完整遮罩克隆对象来构图！", Toast.LENGTH_SHORT);
		        msg.setGravity(Gravity.CENTER, msg.getXOffset()/2, msg.getYOffset()/2);
		        msg.show();
			}	                    
			break;

		case R.id.imageButton1:
			setDrawMode(0);

			break;

		case R.id.imageButton2:
			setDrawMode(1);
			
			break;

		case R.id.imageButton3:
			setDrawMode(2);
			
			break;

		// The three tabs set both flags together: zoom pans without drawing, draw paints, and
		// clear erases with a CLEAR preview brush.
		case R.id.button_zoom:
			mPaint.setXfermode(null);
			panAndZoom = true;	
			clearMode = 0;
			setTabButton(0);	
			break;

		case R.id.button_draw:
			mPaint.setXfermode(null);
			panAndZoom = false;	
			clearMode = 0;	
			setTabButton(1);
			break;
			
		case R.id.button_clear:	
			clearMode = 1;
			panAndZoom = false;	
			setTabButton(2);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));			
			break;			
			
		case R.id.button_undo:
			if (DRAWMODE  != 0) {
				// Removes the newest stroke of the current mask from all three parallel lists,
				// then rebuilds that mask from the remaining strokes.
				int index = paintData.pathList.get(DRAWMODE-1).size() - 1;
				if ( index >= 0) {
					paintData.pathList.get(DRAWMODE-1).remove(index);
					paintData.paintModeList.get(DRAWMODE-1).remove(index);
		    		paintData.paintWidthList.get(DRAWMODE-1).remove(index);

					myView.drawCanvas(DRAWMODE-1);
					// drawCanvas changed the paint widths while replaying, so the brush width is
					// restored.
					updateStrokeWidths();
					myView.setButtonNextImageResourse();
				}
			}
			
			break;
			
		case R.id.overlay_paint:	
			paintOverlay.setVisibility(View.GONE);
			break;
			
		case R.id.button_disable:
			// Toggles the current image's disabled flag and shows a notice when an image gets
			// disabled.
			boolean addMode = !disableList.get(DRAWMODE-1);
			if (addMode) {
				 Toast msg = Toast.makeText(getApplicationContext(), "此照片将会被禁用", Toast.LENGTH_SHORT);
			        msg.setGravity(Gravity.CENTER, msg.getXOffset()/2, msg.getYOffset()/2);
			        msg.show();
			}
			disableList.set(DRAWMODE-1, addMode);
			if (addMode) {
				imageEnableContainer.setVisibility(View.VISIBLE);
			}else {
				imageEnableContainer.setVisibility(View.INVISIBLE);
			}
			setDisableButtonMode();
			break;
		
		case R.id.button_paint_help:
			paintOverlay.setVisibility(View.VISIBLE);
			break;
		case R.id.button_enable_image:
			imageEnableContainer.setVisibility(View.INVISIBLE);
			disableList.set(DRAWMODE-1, false);
			setDisableButtonMode();
			break;
		case R.id.button_brush_size:
			showBrushSizeDialog();
			break;
		case R.id.brush_ok_button:
			// The chosen size becomes the brush width for every paint.
			float size = brushSizeDialog.getSize();
			brushSizeDialog.dismiss();
			strokeWidth = size;
			updateStrokeWidths();
			break;
		case R.id.brush_cancel_button:
			brushSizeDialog.dismiss();
			myView.postInvalidate();
			break;
        default:
        	break;
		}
		
		myView.postInvalidate();
	}
	/**
	 * Sets the brush width on the preview, fill, stroke and clear paints, so new strokes use it.
	 */
	void updateStrokeWidths(){
		mPaint.setStrokeWidth(strokeWidth);
		for(int i=0;i<paintList.size();i++)
		{
			paintList.get(i).setStrokeWidth(strokeWidth);
		}
		
		for(int i=0;i<paintStrokeList.size();i++)
		{
			paintStrokeList.get(i).setStrokeWidth(strokeWidth);
		}
		clearPaint.setStrokeWidth(strokeWidth);	
		clearPaintStroke.setStrokeWidth(strokeWidth);	
	}
		
	/**
	 * Hidden for the background image; otherwise its icon shows whether the current image is
	 * disabled.
	 */
	void setDisableButtonMode(){
		if (DRAWMODE  == 0) {
			disableButton.setVisibility(View.INVISIBLE);
		}else {
			disableButton.setVisibility(View.VISIBLE);
			if (disableList.get(DRAWMODE-1)) {
				disableButton.setImageResource(R.drawable.selector_btn_erase_selected);
			}else {				
				disableButton.setImageResource(R.drawable.selector_btn_erase);
			}
		}
	}
	
	/**
	 * Clears every thumbnail background and marks only the selected one.
	 */
	void setImageButtonBg(int index){
		for(ImageView button : imageButtonList){
			button.setBackgroundColor(Color.TRANSPARENT);
		}
		imageButtonList.get(index).setBackgroundResource(R.drawable.selected_image_cursor);
	}
	
	/**
	 * Turns every tab label white and gives the selected one the highlight colour.
	 */
	void setTabButton(int index){
		for(Button button : tabButtonList){
			button.setTextColor(Color.WHITE);
		}	
		tabButtonList.get(index).setTextColor(selectedTabColor);
	}

    /**
     * Straight-line distance between the first two pointers, in screen pixels.
     */
    private float spacing(MotionEvent event) 
    {
       float x = event.getX(0) - event.getX(1);
       float y = event.getY(0) - event.getY(1);
       return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Stores the midpoint of the first two pointers in point, which is reused instead of
     * allocating a new one.
     */
    private void midPoint(PointF point, MotionEvent event) 
    {
       float x = event.getX(0) + event.getX(1);
       float y = event.getY(0) + event.getY(1);
       point.set(x / 2, y / 2);
    }
}
