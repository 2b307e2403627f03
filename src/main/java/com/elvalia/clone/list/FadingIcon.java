package com.elvalia.clone.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.elvalia.clone.service2.util.BackgroundImages;
import com.elvalia.clone.service2.util.DisplayUtils;

/**
 * Overlay handle whose bitmap pulses in opacity between 95 and 255, redrawing itself every frame.
 */
public class FadingIcon extends View{

	private int side;
	boolean fadingOut = true;
	
	private Context context;
	
    private int alpha = 255;
    private int increment = 5;
    Bitmap bitmap;
    public int offsetX = 0;
    public int offsetY = 0;
    
    public FadingIcon(Context context, int side){
    	super(context);
    	

    	this.context = context;
    	this.side = side;
    	
    	// Sides 1 and 2 pick different images. Any other side leaves bitmap as the result of
    	// scaling null, and onDraw draws only if it is non-null.
    	if(side == 1){
        	try{
            	this.bitmap = BackgroundImages.getImage(context, 1);
            }catch(Exception e){
            	e.printStackTrace();
        	}
    	}else if(side == 2){
        	try{
            	this.bitmap = BackgroundImages.getImage(context, 5);
            }catch(Exception e){
            	e.printStackTrace();
        	}
    	}
    	
    	this.bitmap = DisplayUtils.scaleBitmap(bitmap, context, 40, 80);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);
        
         Paint paint = new Paint();
         // Direction flips at the ends. Falling by 5 from 255, it turns after 95. Rising from 95,
         // it turns after 255, so alpha stays inside Paint's 0–255 range.
         if(alpha > 250){
         	fadingOut = true;
         }else if(alpha < 100){
         	fadingOut = false;
         }
         
         if(fadingOut)
        	 alpha-=increment;
         else
        	 alpha+=increment;

         paint.setAlpha(alpha);
         
         if(bitmap != null)
         {
         	// Side 1 is drawn 3 dp left of the view's edge and side 2 3 dp right. offsetX is not
         	// used for x.
         	if(side == 1)
         		canvas.drawBitmap(bitmap, DisplayUtils.dpToPx(context, -3.0F), offsetY, paint);
         	else if(side == 2)
         		canvas.drawBitmap(bitmap, DisplayUtils.dpToPx(context, 3.0F) , offsetY, paint);
         }

         //force re-draw
         postInvalidate();
    }
    

}
